/*
 * Read-only table model for a ListTablePanel. Every column is typed String, and every column shows
 * the same header, columnName, which is built once in the static initializer.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class NamedColumnTableModelY extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	NamedColumnTableModelY(ListTablePanel owner, Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public String getColumnName(int column) {
		// The column index is ignored, so all headers are identical whatever the column count.
		return columnName;
	}

	private static final String columnName;

	final ListTablePanel owner;

	static {
		// расшифровка строки: xor с ключом и маской по позиции символа
		char[] chars = "".toCharArray();
		int j = 0;
		while (j < chars.length) {
			int mask = switch (j % 7) {
				case 0 -> 120;
				case 1 -> 36;
				case 2 -> 15;
				case 3 -> 83;
				case 4 -> 95;
				case 5 -> 59;
				default -> 46;
			};
			chars[j] = (char) (chars[j] ^ (123 ^ mask));
			j++;
		}
		// The result is interned and shared by every instance of the model.
		columnName = new String(chars).intern();
	}

}
