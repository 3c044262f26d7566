package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import geometry.ClMatrix;

import org.junit.jupiter.api.Test;

class ItemTableMouseListenerTest {

	private static void press(CameraKeyframeDialog dialog, int button, int mask) {
		MouseListener listener = Arrays.stream(dialog.table.getMouseListeners())
				.filter(l -> l instanceof ItemTableMouseListener).findFirst().get();
		listener.mousePressed(new MouseEvent(dialog.table, MouseEvent.MOUSE_PRESSED, 0, mask, 5, 5, 1, button == 3, button));
	}

	@Test
	void rightClickOnATrackDeletesItAfterConfirmation() throws Exception {
		ClMatrix m = new ClMatrix();
		m.setIdentity();
		FrameTransform sequence = new FrameTransform(AppContext.getInstance(), "walk", "", 0, m);
		ItemState first = new ItemState(sequence, AppContext.getInstance());
		first.setLabel("1");
		ItemState second = new ItemState(sequence, AppContext.getInstance());
		second.setLabel("2");
		sequence.addItems(List.of(first, second));
		CameraKeyframeDialog dialog = new CameraKeyframeDialog("keys", AppContext.getInstance(), sequence);
		try {
			dialog.table.changeSelection(1, 0, false, false);
			press(dialog, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
			assertEquals(2, dialog.tableModel.getRowCount(), "a left click does nothing");

			ModalDriver.whenAsked(d -> ModalDriver.find(d, JOptionPane.class).get(0).setValue(JOptionPane.YES_OPTION));
			// on the event thread, as a user's click: the confirmation is answered after it has shown
			SwingUtilities.invokeAndWait(() -> press(dialog, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK));
			assertEquals(1, dialog.tableModel.getRowCount());
			assertEquals("1", dialog.tableModel.getValueAt(0, 1));
			assertEquals(List.of(first), sequence.getItems());
		} finally {
			dialog.dispose();
		}
	}
}
