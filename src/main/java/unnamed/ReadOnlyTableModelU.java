/*
 * Table model for an ObjectEditorFrame that holds the given rows and column names and refuses
 * editing of every cell.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModelU extends DefaultTableModel {
	ReadOnlyTableModelU(ObjectEditorFrame owner, Object data[][], Object columnNames[]) {
		super(data, columnNames);
		this.owner = owner;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	final ObjectEditorFrame owner;
}
