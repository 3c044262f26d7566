package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The tracks table of a camera keyframe dialog: one row selected at a time, fixed column order. */
class TrackTable extends JTable {
	private static final long serialVersionUID = 1L;

	TrackTable(CameraKeyframeDialog owner, TableModel model) {
		super(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);
	}
}
