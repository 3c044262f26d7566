package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ListSelectionModel;

/**
 * The project table of a host: a tree table of the entries of a {@link TreeModel}, filtered by its filter bar. It
 * also passes the selection events of the tables on to the data listeners registered with it.
 */
public class EventDispatcher extends BaseTreeTable implements HolderListener {
	private static final long serialVersionUID = 1L;

	/** The filters the project's filter bar starts with selected: none. */
	public static final String[] DEFAULT_FILTER = new String[0];

	private static final List<DataListener> listeners = new CopyOnWriteArrayList<>();

	private final TreeModel source;
	private FilterPanel3 filterPanel;

	/** A table of the entries of {@code source}, one column for each of {@code columnNames}. */
	public EventDispatcher(TreeModel source, String[] columnNames) {
		super(new TreeTableModel2(source.createSnapshot(), columnNames), null, false,
				ListSelectionModel.SINGLE_SELECTION, null, null, null, null);
		this.source = source;
	}

	/** The filter bar whose conditions filter the rows (until then, all rows show). */
	public void setFilterPanel(FilterPanel3 filterPanel) {
		this.filterPanel = filterPanel;
	}

	/** Shows the entries of the tree model as they are now. */
	@Override
	public void refresh() {
		setTree(source.createSnapshot(), true, filterPanel != null);
	}

	/**
	 * Tells the registered data listeners, but {@code source}, of the view event {@code selection}: only {@code target}
	 * when it is given; then runs {@code after} (when given).
	 */
	public static void dispatch(SelectionModel selection, Object source, DataListener target, Runnable after) {
		for (DataListener listener : listeners)
			if (listener != source && (target == null || listener == target))
				listener.onViewEvent(selection);
		if (after != null)
			after.run();
	}
}
