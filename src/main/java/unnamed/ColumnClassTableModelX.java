/*
 * Table model for a FormPanel that reports a fixed class per column: Byte for index 0 and Object
 * for indexes 1 to 4.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ColumnClassTableModelX extends DefaultTableModel {
	ColumnClassTableModelX(FormPanel owner, Object data[][], Object columnNames[]) {
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		// Only indexes 0 to 4 are backed by the array; a larger index throws.
		return columnClasses[columnIndex];
	}

	Class columnClasses[];
	{
		columnClasses = (new Class[] {
			Byte.class, Object.class, Object.class, Object.class, Object.class
		});
	}
	final FormPanel owner;
}
