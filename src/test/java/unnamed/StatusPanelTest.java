package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** The info panel of the series browser: rows for the node shown, shown anew on each refresh of its context. */
class StatusPanelTest {

    @Test
    void showsTheRowsOfItsNodeOnceOnEachRefresh() {
        PanelContext context = new PanelContext();
        StatusPanel panel = new StatusPanel("", null, context);
        assertTrue(ModalDriver.find(panel, JLabel.class).isEmpty());

        panel.setModel(new Node4());
        int rows = ModalDriver.find(panel, JLabel.class).size();
        assertTrue(rows > 0);
        context.refresh();
        assertEquals(rows, ModalDriver.find(panel, JLabel.class).size());
    }
}
