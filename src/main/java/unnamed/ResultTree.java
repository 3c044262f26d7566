/*
 * Shows result nodes in a tree table and rebuilds it from the host ResultModel on change events V,
 * A, B, C, D, G and H. W only repaints, and every handler returns early while suppressEvents is
 * set. Selection changes go to the host. Right clicks, and left clicks while ExportRecord's
 * debug-disabled flag is off, on the target column of a ResultNodeValue row open a
 * PopupMenuBuilder menu for its Target. revealTarget selects and expands the rows holding a given
 * Target, then switches the context's tabs to the entry registered under keys[2]. ExportRecord's
 * debug flags steer the column scans, the row scan and the left-click path, and the first
 * constructor may set them.
 */
package unnamed;

import geometry.Point2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ResultTree extends BaseTreeTable implements StateListener,
		HolderListener, ActionListener {

	/**
	 * Supplies every rebuilt tree and receives selection notices; it is assigned only after the
	 * superclass constructor has finished.
	 */
	private ResultModel host = null;
	/**
	 * While true, handlers V, W, A, B, C, D, G and H return without rebuilding or repainting.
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
	 * Index of the last column whose name equals the constructor's key, or -1 if none matches; the
	 * scans never break early.
	 */
	private int matchIndex = -1;

	public int getMatchIndex() {
		return matchIndex;
	}

	/**
	 * Passes layout and expansion state to BaseTreeTable, finds the column named keys[0], stores
	 * the host, and may set the debug flag when Counter reports zero.
	 */
	public ResultTree(ResultModel host, TreeTableModel2 treeTableModel,
			String[] widths, PropertyStore propertyStore,
			boolean featureValid, int depth, PropertyStore opened,
			PropertyStore closed, ArrayList<PropertyStore> changed,
			PropertyStore renderers) {
		super(treeTableModel, propertyStore, featureValid, depth, opened,
				closed, changed, renderers);
		// find the column whose name matches the key;
		// with the flag unset the first column is checked unconditionally
		boolean progress = ExportRecord.isDebugDisabled();
		String[] listColumnNames = treeTableModel.getColumnNames();
		for (int m = 0; (!progress && m == 0) || m < listColumnNames.length; m++) {
			if (listColumnNames[m].equals(ResultTree.keys[0])) {
				matchIndex = m;
			}
		}

		this.host = host;
		// When the count is zero, debug-enabled is set to the opposite of the debug-disabled value
		// read above; later constructors, revealTarget and mousePressed read these flags.
		int translation = Counter.getCount();
		if (translation == 0)
			ExportRecord.setDebugEnabled(!progress);
	}

	/**
	 * Renderer-based constructor; it looks for keys[1] and reads the debug-enabled flag instead of
	 * the debug-disabled one.
	 */
	public ResultTree(ResultModel host, TreeTableModel2 treeTableModel,
			TreeCellRenderer renderer, int depth) {

		super(treeTableModel, renderer, depth);

		boolean shared = ExportRecord.isDebugEnabled();

		// find the column whose name matches the key;
		// with the flag set the first column is checked unconditionally
		String[] listColumnNames = treeTableModel.getColumnNames();
		for (int m = 0; (shared && m == 0) || m < listColumnNames.length; m++) {
			if (listColumnNames[m].equals(ResultTree.keys[1])) {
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
		if (isSuppressEvents())
			return;
		repaint();
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// A null lead path clears selectedNode and skips the host notice, so the host hears only
		// about selections that point at a node.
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
	 * Used by events A, B, C, D, G and H: installs a fresh Bundle from the host with both flags
	 * true, then removes all selected paths.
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

	/**
	 * Does nothing if either argument is null; otherwise scans the visible rows for
	 * ResultNodeValue nodes whose Data holds targetSelected, then selects the results tab.
	 */
	public void revealTarget(AppContext2 context, Target targetSelected) {
		boolean shared = ExportRecord.isDebugEnabled();
		if (targetSelected == null || context == null)
			return;
		// with the flag set the first row is checked unconditionally
		for (int z = 0; (shared && z == 0) || z < this.getRowCount(); z++) {
			TreePath tp = getPathForRow(z);
			ObjectTreeNode etn = (ObjectTreeNode) tp.getLastPathComponent();
			NodeTransferable tl = etn.getRecord();
			Exportable ng = tl.getNode();
			if (ng instanceof ResultNodeValue) {
				ResultNodeValue result = (ResultNodeValue) ng;
				Data data = result.getData();
				Target target = data.getTarget();
				// Targets are compared with ==, so an equal but distinct Target object does not
				// match.
				if (target == targetSelected) {
					this.setRowSelectionInterval(1, z);
					this.expandPath(tp);
					// With the flag unset the scan stops at the first match; with it set every
					// matching row is selected and expanded in turn.
					if (!shared)
						break;
				}
			}
		}
		// The tab switch runs even when no row matched; the map must hold an entry under keys[2],
		// since its Integer is unboxed directly.
		HashMap<String, Integer> indexes = context
				.getTabIndexes();
		JTabbedPane pane = context.getTabs();
		pane
				.setSelectedIndex(indexes
						.get(ResultTree.keys[2]).intValue());
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The row and column used below are the selection left by super.mousePressed; the event
		// point only positions the menu.
		boolean progress = ExportRecord.isDebugDisabled();
		super.mousePressed(e);
		Point2 pt2 = new Point2(e.getX(), e.getY());

		// find our current selected row / column
		int rowIndicated = this.getSelectedRow();
		int colIndicated = this.getSelectedColumn();

		// Left clicks go on only while debug-disabled is false, right clicks always go on, and
		// other buttons end the method.
		switch (e.getButton()) {
		case MouseEvent.BUTTON1: {
			if (progress)
				return;
			break;
		}
		case MouseEvent.BUTTON3: {
			break;
		}
		default:
			return;
		}// switch

		TreePath treePath = getPathForRow(rowIndicated);
		ObjectTreeNode nodeIndicated = (ObjectTreeNode) treePath
				.getLastPathComponent();
		NodeTransferable ds = nodeIndicated.getRecord();
		Exportable node = ds.getNode();
		// Only ResultNodeValue rows react, and only in column 2; a Data with no Target shows no
		// menu.
		if (node instanceof ResultNodeValue) {
			ResultNodeValue result = (ResultNodeValue) node;
			// show a pop-up menu for the target column
			if (colIndicated == 2) {
				Data data = result.getData();
				Target target = data.getTarget();
				if (target == null)
					return;
				PopupMenuBuilder popup = new PopupMenuBuilder(target, this);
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
	 * Filled by the static block; keys[0] and keys[1] are the column names sought by the two
	 * constructors, and keys[2] is the tab key used by revealTarget.
	 */
	private static final String[] keys;
	private static final String label;

	// decodes the packed key strings; each segment after the first
	// is preceded by its length
	static {
		String packed = "";
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		int start = 0;
		int segmentLength = 15;
		while (packed.length() > 0) {
			char[] chars = packed.substring(start, start + segmentLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// Same scheme as the key block in ListTree but with its own masks and base;
				// position 8 uses the case-1 mask 110 and is XORed with 25 ^ 110 = 119.
				switch (pos % 7) {
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 26;
					break;
				case 3:
					mask = 109;
					break;
				case 4:
					mask = 47;
					break;
				case 5:
					mask = 123;
					break;
				default:
					mask = 23;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (25 ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			start += segmentLength;
			// Stops once start reaches the end of packed; otherwise the char at start gives the
			// next segment's length and is skipped.
			if (start >= packed.length())
				break;
			segmentLength = packed.charAt(start);
			start++;
		}
		keys = decoded;
		// Slot 2 is overwritten with a fixed name, so revealTarget's tab lookup does not depend on
		// the decoded text.
		keys[2] = "results";
		label = keys[0];
	}

	@Override
	protected Runnable createTask() {
		return () -> {
		};
	}

}
