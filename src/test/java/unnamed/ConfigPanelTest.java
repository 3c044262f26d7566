package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The configuration panel, started through AppLauncher2 over AppContext2 and an element, lists and adds records (in the extended edition, its schedule editor opens the related item). */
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

    @Test
    void theExtendedEditionsScheduleEditorOpensTheItemOfTheRelatedElement() throws Exception {
        Feature.MY4D_EXTENDED.setEnabled(true); // an edition the licence grants
        ConfigPanel[] panel = new ConfigPanel[1];
        try {
            Item2 element = new Item2("", "");
            EntryHolder folder = new EntryHolder();
            folder.getEntries().add(element);
            element.setHolder(folder);
            Group2 related = new Group2("related");
            Sphere item = new Sphere(null, null);
            related.addItem(item);
            element.link(related);
            AppContext2 window = ScheduleWindowTest.window();
            SwingUtilities.invokeAndWait(() -> panel[0] = new ConfigPanel("", window, element));
            SwingUtilities.invokeAndWait(() -> ScheduleFrameTest.button(panel[0].editDialog.buttonPanel, "Open").doClick());
            SwingUtilities.invokeAndWait(() -> { }); // the view selects it on the event thread
            assertSame(item, AppContext4.getInstance().getSelection());
        } finally {
            Feature.MY4D_EXTENDED.setEnabled(false);
            SwingUtilities.invokeAndWait(() -> { if (panel[0] != null) panel[0].dispose(); });
        }
    }
}
