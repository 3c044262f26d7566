package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The measure snap bar turns axis snapping on, picks the current filter and opens the saved-filter list. */
class ControlPanel2Test {

    @Test
    void togglesSnapAxesChoosesTheFilterAndOpensTheList() throws Exception {
        new AppContext4();
        ControlPanel2 bar = new ControlPanel2(new Controller());
        FilterPanel2 snap = bar.getList();
        MeasureOverlay overlay = MeasureOverlay.getInstance();

        snap.getFirstToggle().doClick();
        assertTrue(overlay.isShowGrid());
        snap.getSecondToggle().doClick();
        assertFalse(snap.getThirdToggle().isEnabled()); // two axes at most
        snap.refreshState();
        assertTrue(snap.getSecondToggle().isSelected(), "the Y axis toggle reads back what it set");
        snap.getFirstToggle().doClick();
        snap.getSecondToggle().doClick();
        assertFalse(overlay.isShowGrid());

        FileFilterDescriptor scans = new FileFilterDescriptor("scans", "e57");
        FilterManager.getInstance().add(scans);
        snap.initComboBox(null);
        snap.itemCombo.setSelectedItem(scans);
        assertSame(scans, AppContext3.getInstance().getCurrentFormat());
        snap.reloadItems();
        assertSame(scans, snap.itemCombo.getSelectedItem());

        CountDownLatch shown = new CountDownLatch(1);
        ModalDriver.whenShown(ItemListDialog.class, d -> {
            shown.countDown();
            d.dispose();
        });
        JButton open = ModalDriver.find(snap, JButton.class).get(0);
        SwingUtilities.invokeAndWait(open::doClick);
        assertTrue(shown.await(5, TimeUnit.SECONDS));
    }
}
