/*
 * Table cell renderer that shows an icon chosen by the cell value. The value's toString is the key
 * into a PropertyStore, and the stored object is cast to ImageIcon and put on a new JLabel. A null
 * value, or any exception during the lookup, falls back to the default text rendering; exceptions
 * are logged as errors after errorPrefix.
 */
package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class IconCellRenderer extends DefaultTableCellRenderer {
	private static final String errorPrefix;
	public IconCellRenderer(PropertyStore iconCache) {
	this.iconCache = iconCache;
	}
	private PropertyStore iconCache;
	
	

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		try {
			String className = null;

			if (value != null) {
				className = value.toString();
			}

			if (className != null) {
				// A new label is made for each call. It is opaque so that a selected row's
				// background is painted; a null background means it takes its parent's background.
				JLabel l = new JLabel(new ImageIcon());
				l.setOpaque(true);
				l.setBackground(null);
				//выбрать иконку по значению ячейки.
				ImageIcon img = (ImageIcon) iconCache.get(className);

				// If the stored object is not an ImageIcon, the cast above throws and the catch
				// block leads to the default rendering.
				l.setIcon(img);
				if (isSelected)
					l.setBackground(table.getSelectionBackground());
				return l;
			}
		} catch (Exception e) {
			Log.logger.error(errorPrefix + e.toString());
		}

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		return this;
	}
	static{
		// расшифровка строки: xor с ключом и маской по позиции символа
		char[] chars = "".toCharArray();
		int j = 0;
		while (j < chars.length) {
			int mask = switch (j % 7) {
				case 0 -> 108;
				case 1 -> 8;
				case 2 -> 21;
				case 3 -> 101;
				case 4 -> 79;
				case 5 -> 90;
				default -> 49;
			};
			chars[j] = (char) (chars[j] ^ (51 ^ mask));
			j++;
		}
		errorPrefix = new String(chars).intern();
		
	}

}
