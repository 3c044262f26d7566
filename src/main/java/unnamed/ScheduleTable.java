package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/** The table of an editor window's entries (a schedule's, a path's...): one row selected at a time. */
class ScheduleTable extends JTable {
	private static final long serialVersionUID = 1L;

	final javax.swing.JFrame owner;

	ScheduleTable(javax.swing.JFrame owner, DefaultTableModel model) {
		super(model);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFillsViewportHeight(true);
	}
}
