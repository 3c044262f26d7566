package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.io.FilenameUtils;

/**
 * Classe extension de DefaultTableCellRenderer. Implémente
 * getTableCellRendererComponent pour modéliser la table.
 */
public class FileNameCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	/**
	 * Affiche le nom de base du fichier, avec le chemin complet en info-bulle.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		JLabel label = new JLabel();
		label.setText(FilenameUtils.getBaseName((String)value));
		label.setToolTipText((String)value);
		
		return label;
	}
}
