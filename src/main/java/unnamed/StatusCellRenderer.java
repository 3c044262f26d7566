/*
 * Builds a fresh JLabel for each cell. An EntryStatus or EntryState value is mapped through a
 * switch to a label text, tooltip and icon name taken from the enum constants, and the label gets
 * a left padding and a 16-pixel icon from IconLoader. A value of any other type yields an empty
 * new JLabel. Whether each case stops or carries on depends on whether FileManager.getFlags()
 * returns null.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Classe extension de DefaultTableCellRenderer. Implémente
 * getTableCellRendererComponent pour modéliser la table.
 */
public class StatusCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	/**
	 * Modèle la cellule de la table.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		String typeLabel;
		String typeTip;
		String typeIconName;
		// Fetched on every call, so a change in the returned flags shows at the next repaint.
		int[] flags = FileManager.getFlags();

		// Valeur eventuelle par défaut.
		JLabel label = new JLabel();

		// Initialise le texte de l'entrée (statut)
		if (value instanceof EntryStatus) {

			typeLabel = "";
			typeTip = "";
			typeIconName = "";

			// Sans drapeaux chaque cas s'arrête, sinon il enchaîne sur le suivant.
			switch ((EntryStatus) value) {
				// With flags non-null, UNDEFINED runs through every later assignment and ends with
				// the ERROR constant's label, tooltip and icon, because only default breaks
				// unconditionally; with flags null it keeps its own values.
				case UNDEFINED:
					
					typeLabel = EntryStatus.UNDEFINED.getLabel();
					typeTip = EntryStatus.UNDEFINED.getTooltip();
					typeIconName = EntryStatus.UNDEFINED.getIconName();
					if (flags == null)
						break;

				case NEW:
					
					typeLabel = EntryStatus.NEW.getLabel();	
					typeTip = EntryStatus.NEW.getTooltip();
					typeIconName = EntryStatus.NEW.getIconName();
					
					if (flags == null)
						break;
					
				case UP_TO_DATE:
					
					typeLabel = EntryStatus.UP_TO_DATE.getLabel();	
					typeTip = EntryStatus.UP_TO_DATE.getTooltip();
					typeIconName = EntryStatus.UP_TO_DATE.getIconName();
					
					if (flags == null)
						break;
					
				case OUTDATED:
					
					typeLabel = EntryStatus.OUTDATED.getLabel();
					typeTip = EntryStatus.OUTDATED.getTooltip();
					typeIconName = EntryStatus.OUTDATED.getIconName();
					
					if (flags == null)
						break;
				
				case IGNORED:
					
					typeLabel = EntryStatus.IGNORED.getLabel();
					typeTip = EntryStatus.IGNORED.getTooltip();
					typeIconName = EntryStatus.IGNORED.getIconName();
					
					if (flags == null)
						break;

				case DELETED:
					
					typeLabel = EntryStatus.DELETED.getLabel();
					typeTip = EntryStatus.DELETED.getTooltip();
					typeIconName = EntryStatus.DELETED.getIconName();
					
					if (flags == null)
						break;
					
				// Reached for any EntryStatus constant without its own case, and by fall-through
				// from every case above when flags are non-null.
				default:
					
					typeLabel = EntryStatus.ERROR.getLabel();
					typeTip = EntryStatus.ERROR.getTooltip();
					typeIconName = EntryStatus.ERROR.getIconName();
					
					break;
			}
			
			// The 5-pixel empty left border keeps the text off the cell edge; the icon name is
			// resolved by IconLoader with an empty directory and size 16.
			label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			label.setText(typeLabel);
			label.setToolTipText(typeTip);
			label.setIcon(IconLoader.loadIconFromDirAndName("",
					typeIconName, 16));	
		}

		// Initialise le texte de l'entrée (state).
		if (value instanceof EntryState) {

			typeLabel = "";
			typeTip = "";
			typeIconName = "";

			// Sans drapeaux chaque cas s'arrête, sinon il enchaîne sur le suivant.
			switch ((EntryState) value) {
			// Same rule as above: with flags null, REFUSED shows its own values, while with flags
			// set it passes through VALIDATED and ends on EntryState.ERROR.
			case PENDING:
				
				typeLabel = EntryState.PENDING.getLabel();
				typeTip = EntryState.PENDING.getTooltip();
				typeIconName = EntryState.PENDING.getIconName();
				
				if (flags == null)
					break;

			case REFUSED:
				
				typeLabel = EntryState.REFUSED.getLabel();
				typeTip = EntryState.REFUSED.getTooltip();
				typeIconName = EntryState.REFUSED.getIconName();
				
				if (flags == null)
					break;

			case VALIDATED:
				
				typeLabel = EntryState.VALIDATED.getLabel();
				typeTip = EntryState.VALIDATED.getTooltip();
				typeIconName = EntryState.VALIDATED.getIconName();
				
				if (flags == null)
					break;

			default:
				
				typeLabel = EntryState.ERROR.getLabel();
				typeTip = EntryState.ERROR.getTooltip();
				typeIconName = EntryState.ERROR.getIconName();
				
				break;
			}

			label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			label.setText(typeLabel);
			label.setToolTipText(typeTip);
			label.setIcon(IconLoader.loadIconFromDirAndName("",
					typeIconName, 16));
		}

		// A new label is returned on each call rather than this renderer itself, so the label
		// carries none of the state set by the superclass.
		return label;
	}
}
