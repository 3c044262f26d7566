package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/** The table of a schedule editor's entries: one row selected at a time. */
class ScheduleTable extends JTable {
	private static final long serialVersionUID = 1L;

	final ScheduleFrame owner;

	ScheduleTable(ScheduleFrame owner, DefaultTableModel model) {
		super(model);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFillsViewportHeight(true);
	}
}
