/*
 * Shows a tree table that mirrors the tool host's viewport and keeps it in step with the rest of
 * the application. The ToolListener callbacks rebuild the tree from controller.getViewport() and
 * clear the selection, or do nothing while the suppressed flag is set. A mouse press forwards the
 * clicked activity's drawing to AppContext3, and a right click also opens a context menu.
 * selectByGroup and selectRowFor work the other way: they find the row of an activity, select it
 * and switch to the matching tab. showPopup opens a separate dialog listing included milestones
 * and tasks.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTreeTable;

import geometry.Point2;

public class SelectableTreeTable extends BaseTreeTable
		implements ToolListener, HolderListener, ActionListener {

	/**
	 * Source of the tree on every change event, so it must be set before any on* callback runs
	 * because those methods dereference it.
	 */
	private ToolHost controller;
	/**
	 * While true, every ToolListener callback returns at once without rebuilding, clearing or
	 * repainting.
	 */
	private boolean suppressed;
	/**
	 * Filled by the static block; slot 0 is then fixed to the tab key used in selectRowFor.
	 */
	private static final String[] names;
	/**
	 * Index of the column whose header equals the name the constructor looks for, or -1 when no
	 * header matches.
	 */
	private int matchIndex;
	static {
		// decodes the string table: each segment is XOR-ed with a per-blob key and a 7-step mask
		String[] decoded = new String[4];
		// Every slot starts non-null, so later equals calls and map lookups never receive null.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = 7;
		int pos = -1;
		int xorKey = 93;
		boolean second = false;
		while (packedLength > 0) {
			pos++;
			// The first segment is 7 characters long; each later length is read from the character
			// that follows the previous segment.
			char[] cs = packed.substring(pos, pos + segmentLength).toCharArray();
			for (int j = 0; j < cs.length; j++) {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 44;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 55;
					break;
				case 4:
					mask = 26;
					break;
				case 5:
					mask = 93;
					break;
				default:
					mask = 112;
					break;
				}
				cs[j] = (char) (cs[j] ^ (xorKey ^ mask));
			}
			decoded[count++] = new String(cs).intern();
			if ((pos += segmentLength) < packedLength) {
				segmentLength = packed.charAt(pos);
				continue;
			}
			// After the first blob, decoding goes on with a second blob that uses key 52 and ','
			// as its first segment length, and it stops after that blob.
			if (!second) {
				second = true;
				packed = "";
				packedLength = packed.length();
				segmentLength = ',';
				pos = -1;
				xorKey = 52;
				continue;
			}
			break;
		}
		names = decoded;
		// Overwrites whatever was decoded into slot 0, so the tab lookup key is fixed no matter
		// what the decoding produced.
		names[0] = "activities";
		// Assigning key inside this block is legal even though its declaration comes after it.
		key = names[3];
	}
	private static final String key;

	/**
	 * @param suppressed the suppressed to set
	 */
	@Override
	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	/**
	 * @return the suppressed
	 */
	@Override
	public boolean isSuppressed() {
		return suppressed;
	}

	/**
	 * @return the match index
	 */
	public int getMatchIndex() {
		return matchIndex;
	}

	/**
	 * The superclass is built first, then the headers are scanned against names[1], and controller
	 * is assigned last.
	 */
	public SelectableTreeTable(ToolHost controller, 
			TreeTableModel2 doc, 
			String[] matchIndex,
			PropertyStore fontKeyName,
			boolean docKeyColumn,
			int headerBackgroundKey,
			PropertyStore firstKeyname,
			PropertyStore secondKeyname,
			ArrayList<PropertyStore> palette,
			PropertyStore render) {
		super(doc, 
				fontKeyName, 
				docKeyColumn,
				headerBackgroundKey,
				firstKeyname,
				secondKeyname,
				palette,
				render);
		this.controller = null;
		suppressed = false;
		this.matchIndex = -1;
        String[] headers = doc.getColumnNames();
		// The loop does not break, so with duplicate headers the last match wins; with no match
		// matchIndex stays -1.
		for (int I = 0; I < headers.length; I++)
        	if (headers[I].equals(names[ 1]))
        		this.matchIndex = I;
		this.controller = controller;
	}

	/**
	 * Same setup as the other constructor, but the column is matched against names[3].
	 */
	public SelectableTreeTable(ToolHost controller, TreeTableModel2 tableModel,
			TreeCellRenderer cellRenderer, int headerBackgroundKey) {
		super(tableModel, cellRenderer, headerBackgroundKey);
		this.controller = null;
		this.suppressed = false;
		this.matchIndex = -1;
        String[] headers = tableModel.getColumnNames();
		for (int I = 0; I < headers.length; I++)
			if (headers[I].equals(names[3]))
				matchIndex = I;
		this.controller = controller;
	}
	
	/**
	 * Caches the new lead path and its node; a null lead path, as when the selection is cleared,
	 * clears the cached node too.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		selectedPath = e.getNewLeadSelectionPath();
		if (selectedPath == null) selectedNode = null;
		else selectedNode = (ObjectTreeNode) selectedPath.getLastPathComponent();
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
	protected void refresh() {
		// Does nothing when no AppContext3 instance exists yet.
		if (AppContext3.getInstance() != null) AppContext3.getInstance().refresh();
	}

	@Override
	public void onChanged(ToolEventData source) {
		if (this.isSuppressed()) return;
		// After the rebuild, every selected path is removed, so no path from before the change
		// stays selected.
		setTree(controller.getViewport(), true, true);
		TreeSelectionModel selModel = this.getTreeSelectionModel();
		TreePath[] paths = selModel.getSelectionPaths();
		selModel.removeSelectionPaths(paths);
	}

	@Override
	public void onSwapped(ToolEventData source) {
		// Swapping only repaints; the tree structure is not rebuilt.
		if (this.isSuppressed()) return;
		repaint();
	}

	@Override
	public void onRemoved(ToolEventData source) {
		if (this.isSuppressed()) return;
		setTree(controller.getViewport(), true, true);
		TreeSelectionModel selModel = this.getTreeSelectionModel();
		TreePath[] paths = selModel.getSelectionPaths();
		selModel.removeSelectionPaths(paths);
	}

	@Override
	public void onChildUpdated(ToolEventData source) {
		if (this.isSuppressed()) return;
		setTree(controller.getViewport(), true, true);
		TreeSelectionModel selModel = this.getTreeSelectionModel();
		TreePath[] paths = selModel.getSelectionPaths();
		selModel.removeSelectionPaths(paths);
	}

	@Override
	public void onAdded(ToolEventData source) {
		if (this.isSuppressed()) return;
		setTree(controller.getViewport(), true, true);
		TreeSelectionModel selModel = this.getTreeSelectionModel();
		TreePath[] paths = selModel.getSelectionPaths();
		selModel.removeSelectionPaths(paths);
	}

	/**
	 * Looks up the activity that owns the item and hands it on; a null item or context returns
	 * without any effect.
	 */
	public void selectByGroup(AppContext2 controller, Item findGroupByItem) {
		if (findGroupByItem == null) return;
		if (controller == null) return;
		Activity findRowOfActivityBySelectedItem = controller.getController().findActivity(findGroupByItem);
		selectRowFor(controller, findRowOfActivityBySelectedItem);
	}

	public void selectRowFor(AppContext2 controller, Activity act) {
		if (act == null) return;
		if (controller == null) return;
		controller.getController();
		// Linear scan over the visible rows, comparing the entity by reference; it stops at the
		// first match and expands its path.
		for (int row = 0; row < getRowCount(); row++) {
			TreePath path = getPathForRow(row);
			ObjectTreeNode lastPathComponent = ((ObjectTreeNode)path.getLastPathComponent());
			NodeTransferable node = lastPathComponent.getRecord();
			if (node.getNode() instanceof SceneNode2 &&
					((SceneNode2)node.getNode()).getEntity() == act ) {
				this.setRowSelectionInterval(1, row);
				expandPath(path);
				break;
			}
		}
		// The tab switch runs whether or not a row matched.
		HashMap indexes = controller.getTabIndexes();
		Integer tab = (Integer) indexes.get(names[0]);
		
		controller.getTabs().setSelectedIndex(tab);

	}

	/**
	 * Builds a fresh model under a placeholder root with one child per included milestone and one
	 * grandchild per included task. Each item is pre-checked through isSelectedFor; the third
	 * argument is false for milestones and true for tasks.
	 */
	public void showPopup(Session3 session, Item findRowBySelectedItem) {
		TreeTableModel tableModel = new TreeTableModel(new TreeItem(new Element3(), false, false));
		TreeItem root = tableModel.getTreeRoot();
		for (int I = 0; I < session.getMilestones().size(); I++) {
			Milestone milestone = session.getMilestones().get(I);
			if (!milestone.isIncluded()) {
				continue;
			}
			TreeItem child = new TreeItem(milestone,
					milestone.isSelectedFor(findRowBySelectedItem),
					false);
			
			for (int ii = 0; ii < milestone.getTasks().size(); ii++) {
				GanttTask nested = (GanttTask) milestone.getTasks().get(ii);
				if (nested.isIncluded())
					child.getChildren().add(new TreeItem(nested, 
							nested.isSelectedFor(findRowBySelectedItem),
							true));
			}
			
			root.getChildren().add(child);
		}
		// With no main window, the dialog is created with a null owner.
		JFrame window = null;
		if (AppContext4.getMainWindow() != null)
			window = AppContext4.getMainWindow().getFrame();
		Dispatcher dialog = new Dispatcher(window,
				tableModel,
				names[2]);
		JXTreeTable table = dialog.getTreeTable();
		table.addMouseListener(new TreeMouseHandler (this,
				table,
				session,
				findRowBySelectedItem));
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
	}

	/**
	 * Runs the superclass handling first, then reads the currently selected row rather than the
	 * row under the pointer.
	 */
	public void mousePressed(final MouseEvent event) {
		super.mousePressed(event);
		Point2 right = new Point2(event.getX(), event.getY());
		int row = getSelectedRow();
		getSelectedColumn();
		TreePath path = getPathForRow(row);
		ObjectTreeNode lastPathComponent = ((ObjectTreeNode)path.getLastPathComponent());
		NodeTransferable node = lastPathComponent.getRecord();
		SceneNode2 doc = null;
		if (node.getNode() instanceof SceneNode2) {
			doc = (SceneNode2)node.getNode();
			Activity obj = doc.getEntity();
			// Only drawings that are Items are passed to AppContext3 for selection.
			if (obj.getDrawing() instanceof Item) {
				AppContext3.getInstance().selectItem(obj.getDrawing());
			}
		}
		switch (event.getButton()) {
		// A right click opens the popup at the click coordinates, and only when the row holds a
		// SceneNode2.
		case MouseEvent.BUTTON3:
			if (doc == null) break;
			PopupMenuBuilder builder = new PopupMenuBuilder(doc.getEntity().getDrawing(), this);
			builder.createPopupMenu(event.getComponent(), (int)right.x, (int)right.y);
			break;
		}
	}

	@Override
	protected Runnable createNoOpTask() {
		return () -> { };
	}

}
