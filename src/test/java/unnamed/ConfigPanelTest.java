package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** J6: the configuration panel, started through AppLauncher2 over AppContext2 and an element, lists and adds records. */
class ConfigPanelTest {

    @Test
    void runsOverTheScheduleWindowAndAnElementAndListsItsRecords() throws Exception {
        SwingUtilities.invokeAndWait(new AppLauncher2());
        ConfigPanel panel = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof ConfigPanel c && c.isShowing())
                panel = c;
        ConfigPanel shown = panel;
        assertSame(AppContext2.getInstance(), shown.context);
        assertEquals(9, shown.tableModel.getColumnCount());

        SwingUtilities.invokeAndWait(() -> {
            shown.nameField2.setText("survey");
            new ButtonHandler(shown).actionPerformed(null);
        });
        assertEquals(1, shown.schedule.getRecords().size());
        assertEquals("survey", shown.tableModel.getValueAt(0, 1));
        SwingUtilities.invokeAndWait(() -> new ButtonHandler3(shown).actionPerformed(null));
        assertFalse(shown.isVisible());
        shown.dispose();
    }
}
