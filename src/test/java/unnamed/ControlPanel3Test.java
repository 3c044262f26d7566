package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

import app.input.KeyCombo;
import app.input.ModifierState;

class ControlPanel3Test {

    @Test
    void savingStoresTheNavigationSettingsIntoTheHostAndItsController() {
        AppHost host = new AppHost(new Controller());
        ControlPanel3 panel = new ControlPanel3(host, null);
        List<JSpinner> spinners = ModalDriver.find(panel, JSpinner.class);
        List<JCheckBox> boxes = ModalDriver.find(panel, JCheckBox.class);
        spinners.get(0).setValue(3);  // step
        boxes.get(1).setSelected(true); // reversed
        spinners.get(1).setValue(12); // step limit
        boxes.get(2).setSelected(true); // steps enabled
        spinners.get(3).setValue(7);  // alternate limit

        assertTrue(panel.trySave());
        assertEquals(-3, (int) SpeedSettings.getStep());
        assertEquals(12, host.stepLimit);
        assertTrue(host.stepsEnabled);
        assertEquals(7, host.altLimit);
        assertEquals(12, host.getController().getMaxSteps());
        assertEquals(7, host.getController().getAltSteps());
    }

    @Test
    void eachKeyCombinationOfASectionIsEditedInItsSettingsPanel() {
        ModifierState state = new ModifierState();
        KeyCombo combo = new KeyCombo("rotate", new Messages("R"), state);
        RotationSettings.getCombos().add(combo);
        int[] changes = { 0 };
        try {
            ControlPanel3 panel = new ControlPanel3(new AppHost(new Controller()), () -> changes[0]++);
            SettingsPanel editor = ModalDriver.find(panel, SettingsPanel.class).get(0);
            assertSame(combo, editor.getModel());
            int before = changes[0];
            ModalDriver.find(editor, JCheckBox.class).get(1).doClick(); // Ctrl
            assertTrue(state.isControl());
            assertEquals(before + 1, changes[0]);
        } finally {
            RotationSettings.getCombos().remove(combo);
        }
    }
}
