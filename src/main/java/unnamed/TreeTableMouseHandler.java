/*
 * Turns presses on a tree table into task updates or a popup menu. It acts on the table's current
 * selection, not on the cell under the pointer. A left press in column 1 flips the check state and
 * collects the affected GanttTask items. It sends them to the Session3 model in one batch. A right
 * press builds the popup at the press position.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import geometry.Point2;
import org.jdesktop.swingx.JXTreeTable;

/**
 * Handles mouse presses on a {@link JXTreeTable}. A left click in the check-box column toggles the node (and,
 * for a business node, all of its children), updates the affected tasks and hands them to the model. A right
 * click opens a popup menu for the node.
 */
class TreeTableMouseHandler implements MouseListener {

	final Session3 model;

	private final JXTreeTable table;
	private final Item owner;

	TreeTableMouseHandler(final Session3 model, final JXTreeTable table, final Item owner) {
		super();
		this.model = model;
		this.table = table;
		this.owner = owner;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	public void mouseExited(final MouseEvent e) {
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		// The press position is used only to place the popup menu at the end.
		final Point2 point = new Point2(e.getX(), e.getY());
		final int selectedRow = this.table.getSelectedRow();
		final String[] keys = Session3.currentKeys();
		final int selectedColumn = this.table.getSelectedColumn();
		// The last component of the selected row's tree path is the node, and its content is cast
		// to Element3.
		final TreeItem tn = (TreeItem) this.table.getPathForRow(selectedRow).getLastPathComponent();
		final Element3 element = (Element3) tn.getContent();
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			// Left click, check-box column toggles the node.
			if (selectedColumn == 1) {
				// Column 1 holds a Boolean, and the cell, the node and any children all receive
				// its inverse.
				final boolean checked = (boolean) this.table.getValueAt(selectedRow, selectedColumn);
				this.table.setValueAt(!checked, selectedRow, selectedColumn);
				tn.setChecked(!checked);
				final List<GanttTask> list = new ArrayList<GanttTask>();
				// checked is the value before the press, so false here means the node is being
				// ticked and the owner's segment is added.
				if (!checked) {
					if (element.getKind() == NodeKind.ACTIVITY) {
						final GanttTask to = (GanttTask) element;
						to.addSegment(this.owner, false);
						list.add(to);
					} else if (element.getKind() == NodeKind.BUSINESS) {
						// Each child's content is cast to GanttTask, and each child takes the
						// parent's new check state.
						for (int i = 0; i < tn.getChildren().size(); i++) {
							final GanttTask to = ((GanttTask) tn.getChildren().get(i).getContent());
							to.addSegment(this.owner, false);
							list.add(to);
							tn.getChildren().get(i).setChecked(!checked);
						}
					}
				} else {
					if (element.getKind() == NodeKind.ACTIVITY) {
						final GanttTask to = (GanttTask) element;
						to.removeSegment(this.owner, false);
						list.add(to);
					} else if (element.getKind() == NodeKind.BUSINESS) {
						for (int i = 0; i < tn.getChildren().size(); i++) {
							final GanttTask to = ((GanttTask) tn.getChildren().get(i).getContent());
							to.removeSegment(this.owner, false);
							list.add(to);
							tn.getChildren().get(i).setChecked(!checked);
						}
					}
				}
				// The list stays empty when the element is neither an activity nor a business
				// node, or when a business node has no children. In that case the model is not
				// called.
				if (list.size() > 0) {
					this.model.updateTasks(new ArrayList<GanttTask>(list));
					if (keys == null) {
						break;
					}
					return;
				}
			}
			return;
		// A right press breaks out of the switch to reach the popup below, and any other button
		// returns.
		case MouseEvent.BUTTON3:
			// Right click.
			break;
		default:
			return;
		}
		new PopupMenuBuilder(element, this).createPopupMenu(e.getComponent(), (int) point.x, (int) point.y);
	}
}
