package unnamed;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.tree.TreePath;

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

	/** A double click on an entry's row shows the entry in the schedule window's content tab. */
	@Override
	public void mouseClicked(MouseEvent e) {
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (e.getClickCount() == 2 && path != null
				&& ((ObjectTreeNode) path.getLastPathComponent()).getRecord().getNode() instanceof Binding4 row)
			TreeDialogs.scrollToNode(AppContext2.getInstance(), row.getSecond());
	}

	@Override
	protected Bundle buildTree() {
		return host.export();
	}
}
