package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Tree item dialogs: a branch is expanded and collapsed, and a confirmed delete takes the leaf out. */
class TreeDialogsTest {

    @Test
    void expandsAndCollapsesABranchAndDeletesAConfirmedLeaf() throws Exception {
        AppContext2 window = ScheduleWindowTest.window();
        Session3 session = window.getController();
        EntryHolder branch = new EntryHolder(session);
        Item2 leaf = new Item2(branch, session);
        branch.addEntry(leaf);

        // on the event thread, as the window's tables that other tests left showing repaint there
        SwingUtilities.invokeAndWait(() -> TreeDialogs.expandBranch(window, branch));
        assertTrue(branch.isExpanded());
        assertTrue(leaf.isHighlighted());
        SwingUtilities.invokeAndWait(() -> TreeDialogs.collapseBranch(window, branch));
        assertFalse(branch.isExpanded());
        assertFalse(leaf.isHighlighted());

        ModalDriver.whenShown(JDialog.class, d -> ModalDriver.press(d, 0));
        SwingUtilities.invokeAndWait(() -> TreeDialogs.confirmDelete(window, leaf));
        assertFalse(branch.getEntries().contains(leaf));
    }

    @Test
    void aDoubleClickOnAnEntryRowShowsTheEntryInTheContentTab() throws Exception {
        AppContext2 window = ScheduleWindowTest.window();
        Session3 session = window.getController();
        TimeEntry entry = new TimeEntry(session);
        entry.setName("pour");
        entry.setStart(ScheduleModelTest.at(8));
        entry.setEnd(ScheduleModelTest.at(10));
        TimelineTable entries = window.getFourthTable();
        SwingUtilities.invokeAndWait(() -> {
            session.getEntryGroup().setEntries(new ArrayList<>(List.of(entry)));
            entries.setTree(session.getEntryGroup().export(), true, false);
            Rectangle row = entries.getCellRect(0, 0, true);
            entries.dispatchEvent(new MouseEvent(entries, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 2, row.y + 2, 2, false,
                    MouseEvent.BUTTON1));
        });
        try {
            assertEquals(1, window.getTabs().getSelectedIndex()); // the content tab
            assertSame(entry, window.getSeventhTable().getResult().node);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                session.getEntryGroup().setEntries(null);
                entries.setTree(session.getEntryGroup().export(), true, false);
                window.getTabs().setSelectedIndex(0);
            });
        }
    }
}
