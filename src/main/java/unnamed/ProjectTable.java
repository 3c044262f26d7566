package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/** The project tab of the schedule window: the tree of the project's groups, rebuilt on each change of the tree. */
public class ProjectTable extends BaseTreeTable implements TreeEventListener, HolderListener {
	private static final long serialVersionUID = 1L;

	private final ProjectTree host;
	private final int matchIndex;

	public ProjectTable(ProjectTree host, TreeTableModel2 model, String[] columnNames, PropertyStore settings,
			boolean horizontalScroll, int selectionMode, PropertyStore columnColors, PropertyStore headings,
			ArrayList<PropertyStore> highlights, PropertyStore textPositions) {
		super(model, settings, horizontalScroll, selectionMode, columnColors, headings, highlights, textPositions);
		this.host = host;
		this.matchIndex = Arrays.asList(columnNames).indexOf(SessionTreeTable.PROGRESS_COLUMN);
	}

	/** The column of the progress bar, or -1. */
	public int getMatchIndex() {
		return matchIndex;
	}

	private void rebuild() {
		if (!isSuppressed())
			setTree(host.getTree(), true, true);
	}

	@Override
	public void itemAdded(EventContext c) {
		rebuild();
	}

	@Override
	public void itemMoved(EventContext c) {
		rebuild();
	}

	@Override
	public void itemDetached(EventContext c) {
		rebuild();
	}

	@Override
	public void itemLoaded(EventContext c) {
		rebuild();
	}

	@Override
	public void itemUpdated(EventContext c) {
		rebuild();
	}
}
