/*
 * Shows period entries in a tree table and keeps it in step with model changes. Change events V,
 * A, B, C, D, G and H make the host PeriodGroup build a fresh Bundle, which replaces the tree
 * before the selection is cleared. W only repaints, and the other events are ignored; all of these
 * handlers return early while suppressEvents is set. Selection changes are passed on to the host,
 * and left or right clicks on a PeriodEntry row open a PopupMenuBuilder menu for the task or
 * drawing tied to the clicked column. Both the column lookup in the constructors and the
 * left-click path read TimePeriod's shared key, which the first constructor may reset.
 */
package unnamed;

import geometry.Point2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ListTree extends BaseTreeTable implements StateListener,
		HolderListener, ActionListener {

	/**
	 * Source of every rebuilt tree and receiver of selection notices; it is assigned only after
	 * super() returns, so it is still null while the BaseTreeTable constructor runs.
	 */
	private PeriodGroup host = null;
	/**
	 * While true, every handler that does work (V, W, A, B, C, D, G and H) returns at once without
	 * touching the tree.
	 */
	private boolean suppressEvents = false;

	@Override
	public boolean isSuppressEvents() {
		return suppressEvents;
	}

	@Override
	public void setSuppressEvents(boolean suppressEvents) {
		this.suppressEvents = suppressEvents;
	}

	/**
	 * Index of the column whose name equals the constructor's key, or -1 when no column matches;
	 * the scans never break, so with columns {"A","B","A"} and key "A" it ends as 2.
	 */
	private int matchIndex = -1;

	public int getMatchIndex() {
		return matchIndex;
	}

	/**
	 * Passes layout and expansion state to BaseTreeTable, finds the column named keys[0], stores
	 * the host, then resets the shared key when Counter reports zero.
	 */
	public ListTree(PeriodGroup host, TreeTableModel2 treeTableModel, String[] widths,
			PropertyStore propertyStore, boolean featureValid, int depth,
			PropertyStore opened, PropertyStore closed, ArrayList<PropertyStore> changed,
			PropertyStore renderers) {

		super(treeTableModel, propertyStore, featureValid, depth, opened,
				closed, changed, renderers);

		// find the column whose name matches the key;
		// without a shared key the first column is checked unconditionally
		String translation = TimePeriod.getSharedKey();
		String[] listColumnNames = treeTableModel.getColumnNames();
		for (int m = 0; (translation == null && m == 0) || m < listColumnNames.length; m++) {
			if (listColumnNames[m].equals(ListTree.keys[0])) {
				matchIndex = m;
			}
		}

		this.host = host;
		// A zero count resets TimePeriod's shared key, which changes the column scan in
		// constructors run later and the left-click check in mousePressed.
		int progress = Counter.getCount();
		if (progress == 0)
			TimePeriod.setSharedKey("");
	}

	/**
	 * Renderer-based constructor; it matches against keys[1] instead of keys[0] and never reads
	 * Counter or writes the shared key.
	 */
	public ListTree(PeriodGroup host, TreeTableModel2 treeTableModel,
			TreeCellRenderer renderer, int depth) {

		super(treeTableModel, renderer, depth);

		String translation = TimePeriod.getSharedKey();
		// find the column whose name matches the key;
		// without a shared key the first column is checked unconditionally
		String[] listColumnNames = treeTableModel.getColumnNames();
		for (int m = 0; (translation == null && m == 0) || m < listColumnNames.length; m++) {
			if (listColumnNames[m].equals(ListTree.keys[1])) {
				matchIndex = m;
			}
		}

		this.host = host;
	}

	@Override
	public void onEventV(Change evt) {
		// Runs the same rebuild-then-deselect sequence as resetSelection, inline.
		if (isSuppressEvents())
			return;
		Bundle folder = host.buildTree();

		// rebuild the tree
		setTree(folder, true, true);

		// clear the selection left after the rebuild
		TreeSelectionModel selectionModel = this.getTreeSelectionModel();
		TreePath selectionPaths[] = selectionModel.getSelectionPaths();
		selectionModel.removeSelectionPaths(selectionPaths);
	}

	@Override
	public void onEventW(Change evt) {
		// Only repaints; the tree structure and the selection stay as they are.
		if (isSuppressEvents())
			return;
		repaint();
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// A null lead path means the selection was cleared: selectedNode is nulled and the host is
		// not notified, so host.onSelectionChanged runs only when some node is selected.
		selectedPath = e.getNewLeadSelectionPath();
		if (selectedPath == null) {
			selectedNode = null;
			return;
		}
		selectedNode = (ObjectTreeNode) selectedPath.getLastPathComponent();
		host.onSelectionChanged();

		NodeTransferable transferable = selectedNode.getRecord();
		Exportable node = transferable.getNode();
		if (node != null) {
			if (node instanceof PeriodEntry) {
				PeriodEntry target = (PeriodEntry) node;
				target.getPeriod();
			}
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	protected void notifyCurrent() {
		// Refreshes the AppContext3 singleton when one exists; otherwise the call does nothing.
		if (AppContext3.getInstance() != null) {
			AppContext3.getInstance().refresh();
		}
	}

	@Override
	public void onEventA(Change evt) {
		if (isSuppressEvents())
			return;
		resetSelection();
	}

	@Override
	public void onEventC(Change evt) {
		if (isSuppressEvents())
			return;
		resetSelection();
	}

	@Override
	public void onEventF(Change evt) {
	}

	@Override
	public void onEventG(Change evt) {
		if (isSuppressEvents())
			return;
		resetSelection();
	}

	@Override
	public void onEventH(Change evt) {
		if (isSuppressEvents())
			return;
		resetSelection();
	}

	@Override
	public void onEventD(Change evt) {
		if (isSuppressEvents())
			return;
		resetSelection();
	}

	/**
	 * Shared by events A, B, C, D, G and H: asks the host for a new Bundle, installs it with both
	 * boolean flags true, then deselects every path so the new tree starts with nothing selected.
	 */
	private void resetSelection() {
		Bundle folder = host.buildTree();

		// rebuild the tree
		setTree(folder, true, true);

		// clear the selection left after the rebuild
		TreeSelectionModel selectionModel = this.getTreeSelectionModel();
		TreePath selectionPaths[] = selectionModel.getSelectionPaths();
		selectionModel.removeSelectionPaths(selectionPaths);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The row and column come from the table selection after super.mousePressed has run, not
		// from the event point; the point only places the menu.
		String translation = TimePeriod.getSharedKey();
		super.mousePressed(e);
		Point2 pt2 = new Point2(e.getX(), e.getY());

		// find our current selected row / column
		int rowIndicated = this.getSelectedRow();
		int colIndicated = this.getSelectedColumn();

		// Left clicks go on only while the shared key is null, right clicks always go on, and any
		// other button ends the method.
		switch (e.getButton()) {
		case MouseEvent.BUTTON1: {
			if (translation != null)
				return;
			break;
		}
		case MouseEvent.BUTTON3: {
			break;
		}
		default:
			return;
		}// switch

		// The selected row's node record yields an Exportable, and only PeriodEntry nodes get a
		// menu.
		TreePath treePath = getPathForRow(rowIndicated);
		ObjectTreeNode nodeIndicated = (ObjectTreeNode) treePath
				.getLastPathComponent();
		NodeTransferable ds = nodeIndicated.getRecord();
		Exportable node = ds.getNode();
		if (node instanceof PeriodEntry) {
			PeriodEntry he = (PeriodEntry) node;
			TimePeriod tp = he.getPeriod();
			// show a pop-up menu for the clicked column
			if (colIndicated == 1) {
				// Column 1 uses the period's first GanttTask and column 3 its second; a null entry
				// skips the menu.
				GanttTask gt = tp.getItems().get(0);
				if (gt == null)
					return;
				PopupMenuBuilder popup = new PopupMenuBuilder(gt, this);
				// the canvas location of the event
				popup.createPopupMenu(e.getComponent(), (int) pt2.x, (int) pt2.y);
				if (translation != null)
					return;
			}
			if (colIndicated == 2) {
				// Columns 2 and 4 use the first and second Activity, and the menu is built for its
				// drawing, not for the activity itself.
				Activity act = tp.getTags().get(0);
				if (act == null)
					return;
				Item targetDr = act.getDrawing();
				PopupMenuBuilder popup = new PopupMenuBuilder(targetDr,
						this);
				// the canvas location of the event
				popup.createPopupMenu(e.getComponent(), (int) pt2.x, (int) pt2.y);
				if (translation != null)
					return;
			}
			if (colIndicated == 3) {
				GanttTask gt = tp.getItems().get(1);
				if (gt == null)
					return;
				PopupMenuBuilder popup = new PopupMenuBuilder(gt, this);
				// the canvas location of the event
				popup.createPopupMenu(e.getComponent(), (int) pt2.x, (int) pt2.y);
				if (translation != null)
					return;
			}
			// Example: a right click in column 4 of a PeriodEntry row opens a menu for
			// tp.getTags().get(1).getDrawing() at (e.getX(), e.getY()) on the clicked component.
			if (colIndicated == 4) {
				Activity act = tp.getTags().get(1);
				if (act == null)
					return;
				Item targetDr = act.getDrawing();
				PopupMenuBuilder popup = new PopupMenuBuilder(targetDr,
						this);
				// the canvas location of the event
				popup.createPopupMenu(e.getComponent(), (int) pt2.x, (int) pt2.y);
			}
		}
	}

	@Override
	public void onEventB(Change evt) {
		if (isSuppressEvents())
			return;
		resetSelection();
	}

	@Override
	public void onEventI(Change evt) {
	}

	@Override
	public void onEventJ(Change evt) {
	}

	@Override
	public void onEventL(Change evt) {
	}

	@Override
	public void onEventM(Change evt) {
	}

	@Override
	public void onEventN(Change evt) {
	}

	@Override
	public void onEventO(Change evt) {
	}

	@Override
	public void onEventK(Change evt) {
	}

	@Override
	public void onEventE(Change evt) {
	}

	@Override
	public void onEventP(Change evt) {
	}

	@Override
	public void onEventQ(Change evt) {
	}

	@Override
	public void onEventR(Change evt) {
	}

	@Override
	public void onEventS(Change evt) {
	}

	@Override
	public void onEventT(Change evt) {
	}

	@Override
	public void onEventU(Change evt) {
	}

	/**
	 * Filled by the static block; keys[0] is the column name sought by the full constructor and
	 * keys[1] the one sought by the renderer constructor.
	 */
	private static final String[] keys;
	private static final String label;

	// decodes the packed key strings; each segment after the first
	// is preceded by its length
	static {
		String packed = "";
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		int start = 0;
		int segmentLength = 15;
		while (packed.length() > 0) {
			char[] chars = packed.substring(start, start + segmentLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask cycles with period 7 over the position within a segment, so position 8
				// takes the case-1 mask 15 and its char is XORed with 13 ^ 15 = 2.
				switch (pos % 7) {
				case 0:
					mask = 81;
					break;
				case 1:
					mask = 15;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 17;
					break;
				default:
					mask = 69;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (13 ^ mask));
				pos++;
			} while (pos < chars.length);
			// Each decoded segment fills the next slot of decoded; slots never reached keep the
			// value from Arrays.fill.
			decoded[count++] = new String(chars).intern();
			start += segmentLength;
			// The loop ends once start reaches the end of packed; otherwise the char at start is
			// read as the next segment's length and skipped before decoding.
			if (start >= packed.length())
				break;
			segmentLength = packed.charAt(start);
			start++;
		}
		keys = decoded;
		label = keys[1];
	}

	@Override
	protected Runnable createTask() {
		return () -> {
		};
	}

}
