package unnamed;

import javax.swing.table.DefaultTableModel;

/** The table of a waypoint list window's rows (see {@link ScheduleTable}). */
class RecordTable extends ScheduleTable {
	private static final long serialVersionUID = 1L;

	RecordTable(RecordListFrame owner, DefaultTableModel model) {
		super(owner, model);
	}
}
