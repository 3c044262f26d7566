/*
 * Table model for a ScheduleFrame that holds the given rows and column names and refuses editing
 * of every cell.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModelR extends DefaultTableModel {
	ReadOnlyTableModelR(ScheduleFrame owner, Object data[][], Object columnNames[]) {
		super(data, columnNames);
		this.owner = owner;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	final ScheduleFrame owner;
}
