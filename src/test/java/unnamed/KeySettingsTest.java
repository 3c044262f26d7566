package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import app.input.KeyCombo;
import app.input.ModifierState;

/** Key-binding and unit preferences: KeyCombo, SettingsPanel, SettingsTableModel, ActiveToggleListener, UnitPreferencesPanel. */
class KeySettingsTest {

    @Test
    void settingsPanelEditsEachModifierSetAndDisablesThemWhenInactive() {
        KeyCombo combo = new KeyCombo("zoom", new Messages("key"), new ModifierState(), new ModifierState());
        int[] changes = new int[1];
        SettingsPanel panel = new SettingsPanel(combo, () -> changes[0]++);
        assertEquals(2, panel.getFields().size());
        assertFalse(panel.allComplete());
        for (ItemPanel2 field : panel.getFields())
            ModalDriver.find(field, JCheckBox.class).get(0).doClick();
        assertEquals(2, changes[0]);
        assertTrue(panel.allComplete() && panel.allValid());
        assertTrue(combo.getModifiers().get(1).isShift() && combo.hasModifiers());

        panel.activeAction.setSelected(false);
        new ActiveToggleListener(panel).selectedChanged(null, Set.of());
        assertFalse(panel.getFields().get(0).getComponent(0).isEnabled());
        assertEquals(3, changes[0]);

        SettingsTableModel table = new SettingsTableModel(panel);
        panel.debug = true;
        table.setValueAt(7, 1, 3);
        assertEquals(7, table.getValueAt(1, 3));
        assertFalse(table.isCellEditable(1, 1));
    }

    @Test
    void unitPanelSetsTheChosenUnitOfEachLengthPreference() {
        Object saved = ModelSettings.PIPE_DIAM.getValue();
        try {
            List<JComboBox> combos = ModalDriver.find(new UnitPreferencesPanel(), JComboBox.class);
            JComboBox<?> units = combos.stream().filter(c -> c.getItemAt(0) == LengthUnit.METRE).findFirst().get();
            units.setSelectedItem(LengthUnit.CENTIMETER);
            assertEquals(LengthUnit.CENTIMETER, ModelSettings.PIPE_DIAM.getValue());
        } finally {
            ModelSettings.PIPE_DIAM.setValue(saved, false);
        }
    }
}
