package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/** The objects tab of the schedule window (extended edition): the periods of the session. */
public class ObjectTree extends SessionTreeTable {
	private static final long serialVersionUID = 1L;

	private final ObjectTreeController host;
	private final int matchIndex;

	public ObjectTree(ObjectTreeController host, TreeTableModel2 model, String[] columnNames, PropertyStore settings,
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
