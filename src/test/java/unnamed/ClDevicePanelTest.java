package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import app.opencl.ClContext;
import geometry.Transform;

import org.junit.jupiter.api.Test;

/**
 * The combo lists the usable OpenCL devices (pocl here); choosing one uses it and clears the source items. The collision
 * panel's Apply takes the sliders once they move.
 */
class ClDevicePanelTest {

	@Test
	void comboListsDevicesAndChoosingOneUsesIt() {
		AppContext4 context = new AppContext4();
		ClContext cl = ClContext.getInstance();
		assumeTrue(cl.isAvailable(), "no OpenCL device");

		ClDevicePanel panel = new ClDevicePanel();
		JComboBox<?> combo = find(panel, JComboBox.class);
		assertNotNull(combo);
		assertEquals(cl.getDevices().size(), combo.getItemCount());
		assertEquals(cl.getDevices().indexOf(cl.getSelected()), combo.getSelectedIndex());
		assertEquals(cl.getSelected().getName(), combo.getSelectedItem());
		assertTrue(combo.isEnabled());

		Transform identity = new Transform();
		identity.setIdentity();
		context.getSourceItems().getDefault().add(new Node5(null, null, 1, 1, 1, identity));
		combo.setSelectedIndex(combo.getItemCount() - 1);
		assertSame(cl.getDevices().get(combo.getItemCount() - 1), cl.getDevice());
		assertTrue(context.getSourceItems().getDefault().isEmpty());
	}

	@Test
	void theVirtualButtonOpensThePatchDialogWhoseSettingsApply() throws Exception {
		assumeTrue(ClContext.getInstance().isAvailable(), "no OpenCL device");
		DebugFlags.DEMOL_EDIT.enable(true);
		try {
			ClDevicePanel panel = new ClDevicePanel();
			JButton virtual = ModalDriver.find(panel, JButton.class).stream()
					.filter(b -> b.getText().equals("Virtual")).findFirst().orElseThrow();
			ModalDriver.whenShown(PatchDialog.class, d -> {
				ModalDriver.find(d.getContentPane(), JTextField.class).get(0).setText("7");
				ModalDriver.whenAsked(confirm -> ModalDriver.press(confirm, 0));
				SwingUtilities.invokeLater(() -> ModalDriver.press(d, 3)); // OK: its confirm is modal
			});
			SwingUtilities.invokeAndWait(virtual::doClick);
			assertEquals(7f, PatchManager.getInstance().getCommitted(RenderMode.VIRTUAL).getMinSize());
		} finally {
			DebugFlags.DEMOL_EDIT.enable(false);
		}
	}

	@Test
	void applyTakesTheMovedSlidersAndThenWaitsForTheNextMove() {
		assumeTrue(ClContext.getInstance().isAvailable(), "no OpenCL device");
		DebugFlags.COLLISION.enable(true);
		try {
			ClDevicePanel panel = new ClDevicePanel();
			JButton apply = ModalDriver.find(panel, JButton.class).stream()
					.filter(b -> b.getText().equals("Apply")).findFirst().orElseThrow();
			assertFalse(apply.isEnabled());
			find(panel, SliderField.class).setSliderOnly(50);
			assertTrue(apply.isEnabled());
			apply.doClick();
			assertFalse(apply.isEnabled());
		} finally {
			DebugFlags.COLLISION.enable(false);
		}
	}

	private static <T> T find(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
