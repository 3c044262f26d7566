package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Classe extension de DefaultTableCellRenderer.<br/>
 * Implémente getTableCellRendererComponent pour initialiser une ProgressNotify
 * comme objet de rendu de table.
 */
public class ProgressCellRenderer extends DefaultTableCellRenderer {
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
			case 0: multiCond = 42; break;
			case 1: multiCond = 29; break;
			case 2: multiCond = 6; break;
			case 3: multiCond = 38; break;
			case 4: multiCond = 32; break;
			case 5: multiCond = 66; break;
			default: multiCond = 111; break;
			}
			cs[idx] = (char) (cs[idx] ^ (108 ^ multiCond));
			idx++;
		} while (idx < cs.length);
		errorPrefix = new String(cs).intern();
	}

	/**
	 * Constructeur
	 */
	public ProgressCellRenderer(TableController model) {
		super();
		this.model = model;
	}

	/**
	 * Renvoie la barre de progression de la ligne lorsque la progression est
	 * positive, sinon le texte de l'état correspondant.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		ImageBase converter;
		ProgressPanel tickPg;
		int tickValue;

		converter = null;
		tickPg = null;
		tickValue = 0;
		String text = "";

		try {
			converter = model.getRow(row);
			tickPg = converter.getPanel();
			tickValue = converter.getProgress();

			try {
				
				setForeground(Color.BLACK);
				
				// Si la valeur porte sur le progrès
				if (tickValue > 0) {
					
					// Si >100, passe à 100
					if (tickValue > 100)
						tickValue = 100;
					// Réglage de la barre de progrès
					tickPg.getProgressBar().setValue(tickValue);
					// Retour de l'élément
					return tickPg.getProgressBar();
				} 
				
				// Sinon, affiche le texte de l'état correspondant
				if (tickValue <= 0 && ImageBase.states[-tickValue] != null) {

					// obtient le message
					text = ImageBase.states[-tickValue].getText();

					// Si !=prêt, texte en rouge
					if (ImageBase.states[-tickValue] != ConversionState.READY)
						setForeground(Color.RED);
				}
			} catch (Exception e) {
				throw e;
			}

		} catch (Exception e) {
			Log.logger.error(errorPrefix + e.toString());
		}

		super.getTableCellRendererComponent(table, text, isSelected, hasFocus,
				row, column);

		return this;
	}
}
