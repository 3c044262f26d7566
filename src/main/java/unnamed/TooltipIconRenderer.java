package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Classe implémentant TableCellRenderer et procurant une icône
 * pour une cellule d'un JTable.
 */
class TooltipIconRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	final TableController model;
	private static final String errorPrefix;

	// Décodage du préfixe des messages d'erreur.
	static {
		char [] cs = "".toCharArray();
		int idx = 0;
		if (cs.length > 0)
		do {
			int multiCond;
			switch (idx % 7) {
			case 0: multiCond = 7; break;
			case 1: multiCond = 84; break;
			case 2: multiCond = 96; break;
			case 3: multiCond = 65; break;
			case 4: multiCond = 71; break;
			case 5: multiCond = 65; break;
			default: multiCond = 123; break;
			}
			cs[idx] = (char) (cs[idx] ^ (51 ^ multiCond));
			idx++;
		} while (idx < cs.length);
		errorPrefix = new String(cs).intern();
	}

	/**
	 * Constructeur
	 */
	TooltipIconRenderer(TableController model) {
		super();
		this.model = model;

	}

	/**
	 * Attribue une icône basée sur le type de l'Object fournit en paramètre. De
	 * même pour le tool tip.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		try {
			String typeIcon = "";
			String typeTip = "";
			String typeIconName = "";

			typeTip = ((ScanType) value).getDescription();
			typeIconName = ((ScanType) value).getIconName();

			setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			setToolTipText(typeTip);
			setIcon(IconLoader.loadScaledIcon(typeIconName, 20));
			setHorizontalAlignment(SwingConstants.CENTER);

		} catch (Exception e) {
			Log.logger.error(errorPrefix + e.toString());
		}
		super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row,
				column);

		return this;

	}
}
