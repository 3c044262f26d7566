/*
 * Handles presses on a CameraKeyframeDialog's table. A BUTTON3 press, or a BUTTON1 press while
 * CameraKeyframeDialog.getFlags() is non-null, acts on the selected cell by column. Column 0
 * deletes the row and its ItemState after a yes/no confirmation, and declining changes nothing.
 * Column 2 opens a popup for the EditableObject named in the cell, and column 3 one for the named
 * ItemRecord. Dialog texts come from a static table that read() decodes once at class load.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import geometry.Point2;

class ItemTableMouseListener implements MouseListener
{
	final CameraKeyframeDialog owner;

	ItemTableMouseListener(CameraKeyframeDialog owner)
	{
		this.owner = owner;
	}
	
	public void mousePressed(MouseEvent mouseEvent) {

		int[] flags = CameraKeyframeDialog.getFlags();
		
		Point2 clickPoint = new Point2(mouseEvent.getX(), mouseEvent.getY());

		switch (mouseEvent.getButton()) {

		case MouseEvent.BUTTON1:

			if (flags != null) break;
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

			// The state is looked up by the name in column 1 of the same row before the
			// confirmation, but it is removed from the sequence only after YES.
			String str = (String) owner.tableModel.getValueAt(row,1);
			ItemState itemState = owner.sequence.getState(str);
			
			if (JOptionPane.showConfirmDialog(owner,
				strings[0], strings[1], JOptionPane.YES_NO_OPTION)
				== JOptionPane.YES_OPTION) {
				
				owner.tableModel.removeRow(row);
				owner.sequence.removeState(itemState);
				if (flags == null) return;
			}
			else {
				return;
			}
		}
		
		if (column == 2) {

			String objectName = (String) owner.table.getValueAt(row,column);

			EditableObject object = owner.trackEditor.getObjects().get(objectName);
			PopupMenu builder =
				new PopupMenu(object, this);
			// The popup is placed at the press point, in the coordinates of the component that
			// received the event.
			component = mouseEvent.getComponent();
			builder.createPopupMenu(component, (int)clickPoint.x, (int)clickPoint.y);
			
			if (flags == null) return;
		}

		if (column == 3) {

			String recordName = (String) owner.table.getValueAt(row,column);

			ItemRecord itemRecord = owner.trackEditor.getRecords().get(recordName);

			PopupMenu builder =
				new PopupMenu(itemRecord, this);
			component = mouseEvent.getComponent();
			builder.createPopupMenu(component, (int)clickPoint.x, (int)clickPoint.y);
		}
	}

	public void mouseReleased(MouseEvent mouseEvent) {}

	public void mouseClicked(MouseEvent mouseEvent) {}

	public void mouseEntered(MouseEvent mouseEvent) {}

	public void mouseExited(MouseEvent mouseEvent) {}

	private static final String[] strings = read();

	// the string table is stored as length-prefixed segments in one blob
	private static String[] read()
	{
		// Both entries start as empty strings, and an empty blob returns them unchanged. Otherwise
		// the first segment's length is the initial value, each later length is the char right
		// after the previous segment, and reading stops once position reaches the end.
		String[] decoded = new String[2];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int segmentLength = '"';
		int position = -1;
		java.util.Arrays.fill(decoded, "");
		if (blobLength == 0) return decoded;

		while (true) {

			position++;
			decoded[count++] = decode(blob.substring(position, position + segmentLength));
			position += segmentLength;

			if (position >= blobLength) return decoded;

			segmentLength = blob.charAt(position);
		}
	}

	/**
	 * Each char is XORed with 84 ^ mask, with mask cycling through seven values by index % 7; for
	 * example, index 9 uses the same mask as index 2. The do-while reads chars[0] first, so the
	 * segment must be non-empty.
	 */
	private static String decode(String segment)
	{
		char[] chars = segment.toCharArray();
		int index = 0;

		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 51;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 87;
					break;
				case 5:
					mask = 63;
					break;
				default:
					mask = 126;
					break;
			}
			chars[index] = (char) (chars[index] ^ (84 ^ mask));
			index++;
		} while (index < chars.length);

		return new String(chars).intern();
	}
}
