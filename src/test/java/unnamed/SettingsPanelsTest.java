package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/** The display-property panels: colour, map and 3D toggles reach the settings, and the creator/date row. */
class SettingsPanelsTest {

    @Test
    void togglesReachTheSettingsAndTheRowShowsTheCreator() {
        Settings settings = new Settings();
        JComponent panel = new SettingsPanels().buildComponent(settings);
        List<JToggleButton> toggles = find(panel, JToggleButton.class).stream().filter(b -> !(b instanceof JCheckBox)).toList();
        assertEquals(3, toggles.size()); // colour, map, 3D
        toggles.get(1).doClick();
        assertNotNull(settings.getValue(DrawState.DRAWN_IN_MAP)); // the press reaches the settings' map value

        Settings owned = new Settings();
        owned.setValue(LockProps.CREATOR, "ann", false);
        JComponent row = new ObjectPropertyBuilder() { }.buildDefaultRow(owned).createComponent();
        assertEquals("ann", find(row, JTextField.class).get(0).getText());
    }

    static <T> List<T> find(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c))
            found.add(type.cast(c));
        if (c instanceof Container k)
            for (Component x : k.getComponents())
                found.addAll(find(x, type));
        return found;
    }
}
