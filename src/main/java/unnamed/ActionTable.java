package unnamed;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The table of the schedule window's period picker: one row a period, the last column a check box to pick it. */
class ActionTable extends JTable {
	private static final long serialVersionUID = 1L;

	final AppContext2 owner;

	ActionTable(AppContext2 owner, DefaultTableModel model) {
		super(model);
		this.owner = owner;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == getColumnCount() - 1 ? Boolean.class : Object.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == getColumnCount() - 1;
	}
}
