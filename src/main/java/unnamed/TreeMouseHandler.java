package unnamed;

import geometry.Point2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import org.jdesktop.swingx.JXTreeTable;

/**
 * This class implements MouseListener to provide event handling for tree
 * table elements.
 * 
 */
class TreeMouseHandler implements MouseListener {
	TreeMouseHandler(SelectableTreeTable view,
			JXTreeTable treeTable, Session3 page, Item drawing) {
		this.view = view;
		this.treeTable = treeTable;
		this.page = page;
		this.drawing = drawing;
	}
	
	/**
	 * Event handler of button mouse released action.
	 * @param arg0 The mouse event raised by the action. 
	 */
	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

	/**
	 * Event handler of button mouse press action.
	 * @param event The mouse event raised by the action. 
	 */
	@Override
	public void mousePressed(MouseEvent event) {
		Point2 location = new Point2(event.getX(), event.getY());
		int row = treeTable.getSelectedRow();
		String key = Activity.getCurrentKey();
		int column = treeTable.getSelectedColumn();
		TreeItem nd = (TreeItem)treeTable.getPathForRow(row).getLastPathComponent();
		Element3 tn = ((Element3)nd.getContent());
		switch(event.getButton()) {
		case MouseEvent.BUTTON1:
			ArrayList<GanttTask> tasks = new ArrayList<GanttTask>();
			if(column != 1) return; //only support gantt task activation
			boolean activity = (Boolean)treeTable.getValueAt(row, column);
			treeTable.setValueAt(!activity, row, column);
			nd.setChecked(!activity);
			if(activity == false) {
				if(tn.getKind()
					== NodeKind.ACTIVITY) {
					GanttTask t = (GanttTask)tn;
					page.selectDrawing(drawing);
					Activity a = t.addSegment(drawing, false);
					tasks.add(t);
				} else if(tn.getKind()
					== NodeKind.BUSINESS) {
					page.selectDrawing(drawing);
					for(int i = 0; i < nd.getChildren().size(); i++) {
						GanttTask t = 
							((GanttTask)(nd.getChildren().get(i).getContent()));
						Activity a = t.addSegment(drawing, false);
						tasks.add(t);
						nd.getChildren()
							.get(i).setChecked(!activity);
					}
				}
			} else {
				if(tn.getKind()
					== NodeKind.ACTIVITY) {
					GanttTask t = (GanttTask)tn;
					t.removeSegment(drawing, false);
					tasks.add(t);
				} else if(tn.getKind()
					== NodeKind.BUSINESS) {
					for(int i = 0; i < nd.getChildren().size(); i++) {
						GanttTask t = 
							((GanttTask)(nd.getChildren().get(i).getContent()));
						t.removeSegment(drawing, false);
						tasks.add(t);
						nd.getChildren().get(i).setChecked(!activity);
					}
				}						
			}
			if(tasks.size() > 0) {
				page.updateTasks(tasks);
				if(key != null) break;
			}
			return;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}
		new PopupMenuBuilder(tn, this).createPopupMenu(event.getComponent(), (int)location.x, (int)location.y);
	}

	/**
	 * Event handler of button mouse exit action.
	 * @param event The mouse event raised by the action. 
	 */
	@Override
	public void mouseExited(MouseEvent event) {
	}
	
	/**
	 * Event handler of button mouse enter action.
	 * @param arg0 The mouse event raised by the action. 
	 */
	@Override
	public void mouseEntered(MouseEvent arg0) {
	}
	
	/**
	 * Event handler of button mouse click action.
	 * @param event The mouse event raised by the action. 
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
	}

	/**
	 * The graphic component of the table view.
	 */
	final SelectableTreeTable view;
	
	/**
	 * The table used as graphic data binding mechanism to edit cell values.  
	 */
	private final JXTreeTable treeTable;
	
	/**
	 * The session whose tasks are updated.
	 */
	private final Session3 page;

	/**
	 * The drawing the tasks are added to or removed from.
	 */
	private final Item drawing;
	
}
