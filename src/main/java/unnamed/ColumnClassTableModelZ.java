/*
 * Read-only table model for a ResultTable in which every cell refuses edits and both columns
 * report String as their class.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ColumnClassTableModelZ extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	ColumnClassTableModelZ(ResultTable owner, Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// The array has two entries, so only column indexes 0 and 1 are valid here.
		return columnClasses[columnIndex];
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	Class<?>[] columnClasses;
	{
		columnClasses = (new Class[] { java.lang.String.class, java.lang.String.class });
	}
	final ResultTable owner;
}
