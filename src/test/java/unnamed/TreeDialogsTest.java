package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Tree item dialogs (J43): a branch is expanded and collapsed, and a confirmed delete takes the leaf out. */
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
}
