package unnamed;

import java.util.List;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The table of an item group of the main window: a tree table of the group's items, its columns titled, sized and
 * shown as the group's table settings say.
 */
public class SeriesTable extends JXTreeTable {

	private static final long serialVersionUID = 1L;

	private final Group group;
	private Timeline timeline;

	/**
	 * @param group      the group listed
	 * @param model      the rows of the group
	 * @param config     the table settings
	 * @param sortable   whether the rows are sorted (a tree table keeps the tree's order)
	 * @param sortColumn the column sorted by
	 * @param titles     column tag -> title
	 * @param widths     column tag -> width
	 * @param shown      the tags of the columns shown (all when empty)
	 * @param columnText column tag -> text of its cells' tooltips
	 */
	public SeriesTable(Group group, TreeTableModel model, PropertyStore config, boolean sortable, int sortColumn,
			PropertyStore titles, PropertyStore widths, List<String> shown, PropertyStore columnText) {
		super(model);
		this.group = group;
		setRootVisible(false);
		for (int i = getColumnModel().getColumnCount() - 1; i >= 0; i--) {
			TableColumn column = getColumnModel().getColumn(i);
			String tag = String.valueOf(column.getHeaderValue());
			column.setHeaderValue(titles.getString(tag, tag));
			int width = widths.getInt(tag, 0);
			if (width > 0)
				column.setPreferredWidth(width);
			if (shown != null && !shown.isEmpty() && !shown.contains(tag))
				removeColumn(column);
		}
	}

	public Group getGroup() {
		return group;
	}

	/** The timeline whose time the table's items are shown at. */
	public void setTimeline(Timeline timeline) {
		this.timeline = timeline;
	}
}
