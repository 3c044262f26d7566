package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/** The entries tab of the schedule window: the time entries of the session. */
public class TimelineTable extends SessionTreeTable {
	private static final long serialVersionUID = 1L;

	private final EntryGroup host;
	private final int matchIndex;

	public TimelineTable(EntryGroup host, TreeTableModel2 model, String[] columnNames, PropertyStore settings,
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
		return host.export();
	}
}
