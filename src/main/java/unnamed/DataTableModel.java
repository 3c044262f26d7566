/*
 * Table model over a fixed data array whose column types come from the first row's values.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class DataTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	
	final ModelOwner owner; 
	
	DataTableModel(ModelOwner owner, Object[][] data, Object[] columns) {
		super(data, columns);
		this.owner = owner;
	}
	
	/**
	 * Needs at least one row and a non-null value in row 0 for every column, otherwise getValueAt
	 * or getClass throws.
	 */
	@Override
	public Class<? extends Object> getColumnClass(int column) {
		return getValueAt(0, column).getClass();
	}
	
}
