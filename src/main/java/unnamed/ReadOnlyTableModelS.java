/*
 * Table model for a LinkDialog that holds the given rows and column names and makes every cell
 * read-only.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModelS extends DefaultTableModel {
	ReadOnlyTableModelS(LinkDialog owner, Object data[][], Object columnNames[]) {
		super(data, columnNames);
		this.owner = owner;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	final LinkDialog owner;
}
