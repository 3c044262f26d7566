package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/** The library tab of the schedule window: all tasks of the session. */
public class LibraryTable extends SessionTreeTable {
	private static final long serialVersionUID = 1L;

	private final ListenerHolder host;
	private final int matchIndex;

	public LibraryTable(ListenerHolder host, TreeTableModel2 model, String[] columnNames, PropertyStore settings,
			boolean horizontalScroll, int selectionMode, PropertyStore columnColors, PropertyStore headings,
			ArrayList<PropertyStore> highlights, PropertyStore textPositions) {
		super(model, settings, horizontalScroll, selectionMode, columnColors, headings, highlights, textPositions);
		this.host = host;
		this.matchIndex = Arrays.asList(columnNames).indexOf(PROGRESS_COLUMN);
	}

	/** The column of the progress bar, or -1. */
	public int getMatchIndex() {
		return matchIndex;
	}

	@Override
	protected Bundle buildTree() {
		return host.buildTree();
	}
}
