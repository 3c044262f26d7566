package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import geometry.ClMatrix;

class CameraKeyframeDialogTest {

	private static void collect(Container c, List<Component> out) {
		for (Component child : c.getComponents()) {
			out.add(child);
			if (child instanceof Container) {
				collect((Container) child, out);
			}
		}
	}

	@Test
	void editsTheGivenSequenceAndAddsTracksToTheTable() {
		ClMatrix m = new ClMatrix();
		m.setIdentity();
		m.m03 = 2f;
		FrameTransform sequence = new FrameTransform(AppContext.getInstance(), "walk", "", 0, m);
		CameraKeyframeDialog dialog = new CameraKeyframeDialog("keys", AppContext.getInstance(), sequence);

		List<Component> all = new ArrayList<>();
		collect(dialog.getContentPane(), all);
		all.add(dialog.cameraPanel); // shown only while its check box is ticked
		collect(dialog.cameraPanel, all);
		List<String> texts = new ArrayList<>();
		JButton add = null;
		List<JRadioButton> radios = new ArrayList<>();
		for (Component c : all) {
			if (c instanceof JRadioButton) {
				radios.add((JRadioButton) c);
			}
			if (c instanceof JTextField) {
				texts.add(((JTextField) c).getText());
			}
			if (c.getClass() == JButton.class && c != dialog.okButton && c != dialog.cancelButton) {
				add = (JButton) c;
			}
		}
		assertTrue(texts.contains("walk"), texts.toString());
		assertTrue(texts.contains("2.0"), "x of the sequence in view coordinates: " + texts);

		add.doClick();
		add.doClick();
		assertEquals(2, dialog.tableModel.getRowCount());
		assertEquals("2", dialog.tableModel.getValueAt(1, 1));
		assertEquals(sequence.getName(), dialog.tableModel.getValueAt(1, 2));

		radios.get(1).setSelected(true); // the fixed camera
		dialog.okButton.doClick();
		assertEquals(PlayMode.Sequenceur_Camera, sequence.getPlayMode());
		assertTrue(AppContext.getInstance().getSequences().contains(sequence));
		dialog.dispose();
	}
}
