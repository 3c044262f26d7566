/*
 * Handles presses on an ObjectEditorFrame's table. BUTTON3 always acts on the selected cell, and
 * BUTTON1 does only when RecordListFrame.isNotDebugMode() returns false. Columns 0 and 1 open a
 * popup for the ItemState or Book the cell names, and column 2 opens a RecordListFrame for the
 * named Group3 of the frame's project.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.Point2;

class TableClickListener implements MouseListener
{
	final ObjectEditorFrame owner;

	TableClickListener(ObjectEditorFrame owner)
	{
		this.owner = owner;
	}
	
	public void mousePressed(MouseEvent mouseEvent) {

		boolean debug = RecordListFrame.isNotDebugMode();
		
		Point2 clickPoint = new Point2(mouseEvent.getX(), mouseEvent.getY());

		switch (mouseEvent.getButton()) {

		case MouseEvent.BUTTON1:

			if (!debug) break;
			return;

		case MouseEvent.BUTTON3:
			break;

		default:
			return;
		}
			
		int row = owner.table.getSelectedRow();
		int column = owner.table.getSelectedColumn();
		Component component;

		if (column == 0) {

			// Column 0 holds an Integer index, and its decimal text is the key into
			// frameTransform; for example, 3 looks up "3".
			int indx = (int) owner.table.getValueAt(row,column);

			ItemState itemState = owner.frameTransform.getState(""+indx);
			PopupMenuBuilder builder =
				new PopupMenuBuilder(itemState, this);
			component = mouseEvent.getComponent();
			builder.createPopupMenu(component, (int)clickPoint.x, (int)clickPoint.y);
			
			if (debug) return;
		}
		
		if (column == 1) {

			String name = (String) owner.table.getValueAt(row,column);

			Book object = owner.objectsByName.get(name);
			PopupMenuBuilder builder =
				new PopupMenuBuilder(object, this);
			component = mouseEvent.getComponent();
			builder.createPopupMenu(component, (int)clickPoint.x, (int)clickPoint.y);
			
			if (debug) return;
		}

		if (column == 2) {

			String name = (String) owner.table.getValueAt(row,column);
			
			Group3 itemRecord = owner.paths.get(name);

			RecordListFrame dialog = new RecordListFrame(owner.project, itemRecord);
			dialog.setVisible(true);
		}
	}

	public void mouseReleased(MouseEvent mouseEvent) {}
	public void mouseClicked(MouseEvent mouseEvent) {}
	public void mouseEntered(MouseEvent mouseEvent) {}
	public void mouseExited(MouseEvent mouseEvent) {}

	
}
