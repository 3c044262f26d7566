package unnamed;

import javax.swing.table.DefaultTableModel;

/** The table of a path editor's waypoints (see {@link ScheduleTable}). */
class EditorTable extends ScheduleTable {
	private static final long serialVersionUID = 1L;

	EditorTable(ObjectEditorFrame owner, DefaultTableModel model) {
		super(owner, model);
	}
}
