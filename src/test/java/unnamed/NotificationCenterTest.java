package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NotificationCenterTest {

    @Test
    void checkDirectoriesOffersToCreateAMissingDataFolder(@TempDir Path tmp) throws Exception {
        Path missing = tmp.resolve("data");
        AppContext.getInstance().setFilePath(missing.resolve("settings.xml"));
        NotificationCenter center = NotificationCenter.getInstance();
        SwingUtilities.invokeAndWait(() -> center.checkDirectories(Controller.getInstance()));

        ControlPanel offer = center.items.values().stream().filter(ControlPanel.class::isInstance)
                .map(ControlPanel.class::cast)
                .filter(p -> ModalDriver.find(p, javax.swing.JTextArea.class).get(0).getText().contains(missing.toString()))
                .findFirst().orElse(null);
        assertNotNull(offer);
        assertEquals("Create", offer.getActionButton().getText());
        int before = center.items.size();

        SwingUtilities.invokeAndWait(() -> offer.getActionButton().doClick());
        assertTrue(Files.isDirectory(missing));
        assertEquals(before - 1, center.items.size());
        assertFalse(center.items.containsValue(offer));
    }

    @Test
    void clearingTheListEmptiesItAndKeepsTheFilterBoxWhole() throws Exception {
        NotificationCenter center = NotificationCenter.getInstance();
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(center.getButton());
            frame.pack();
            frame.setVisible(true);
            center.showPanel();
        });
        try {
            SwingUtilities.invokeAndWait(() -> {
                JComboBox<String> box = center.panel.view.getComboBox();
                int parts = box.getComponentCount();
                center.panel.view.getConfirmButton().doClick();
                assertTrue(center.items.isEmpty());
                assertEquals(parts, box.getComponentCount(), "the box keeps its arrow and editor");
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                center.hidePanel();
                frame.dispose();
            });
        }
    }
}
