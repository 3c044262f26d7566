package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The table of items linked in a {@link LinkDialog}: one row selected at a time, fixed column order. */
class LinkTable extends JTable {
	private static final long serialVersionUID = 1L;

	LinkTable(LinkDialog owner, TableModel model) {
		super(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);
	}
}
