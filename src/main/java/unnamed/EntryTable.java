package unnamed;

import javax.swing.table.DefaultTableModel;

/** The table of a trajectory editor's waypoints (see {@link ScheduleTable}). */
class EntryTable extends ScheduleTable {
	private static final long serialVersionUID = 1L;

	EntryTable(TrajectoryEditor owner, DefaultTableModel model) {
		super(owner, model);
	}
}
