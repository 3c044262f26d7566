package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathPickerDialogTest {

    @Test
    void closingKeepsTheChosenRowHeightAndAppliesItToTheTable(@TempDir Path dir) throws Exception {
        AppContext.getInstance().setFilePath(dir.resolve("settings.xml"));
        new AppContext4();
        Controller controller = new Controller();
        new AppHost(controller);
        Session session = new Session();
        ModalDriver.whenShown(PathPickerDialog.class, d -> {
            List<JRadioButton> heights = ModalDriver.find(d.getContentPane(), JRadioButton.class);
            heights.get(2).doClick(); // large
            ModalDriver.find(d.getContentPane(), JButton.class).stream()
                    .filter(b -> "Close".equals(b.getText())).findFirst().get().doClick();
        });
        new PathPickerDialog(null, controller, session, new ResourceLocator(), null);

        assertEquals("large", session.getRowHeightMode());
        assertEquals(39, controller.getTable().getRowHeight());
        session.commit(); // as the launcher's and the settings' later writes do
        Properties saved = new Properties();
        try (Reader in = Files.newBufferedReader(dir.resolve("session.properties"))) {
            saved.load(in);
        }
        assertEquals("large", saved.getProperty("rowHeight"));
    }
}
