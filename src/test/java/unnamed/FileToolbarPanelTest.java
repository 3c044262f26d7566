package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JToggleButton;

import app.opencl.ClContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The patch-file tool bar: save lists the patch files in the chosen file; the toggle switches OpenCL; it registers the settings panels. */
class FileToolbarPanelTest {

    @Test
    void saveWritesThePatchFilesAndTheToggleSwitchesOpenCl(@TempDir Path tmp) throws Exception {
        Path patch = Files.createTempFile("a", ".patch"); // kept while the patch manager holds it
        patch.toFile().deleteOnExit();
        PatchManager.getInstance().addFiles(List.of(patch.toFile()));
        FileToolbarPanel panel = new FileToolbarPanel(new PanelContext(), new bibliothek.util.Path("patches"), new PropertyStore());
        List<JButton> buttons = ModalDriver.find(panel.getToolBar(), JButton.class).stream()
                .filter(b -> b.getParent() == panel.getToolBar()).toList();

        Path list = tmp.resolve("list.patches");
        ModalDriver.whenChoosing(chooser -> {
            chooser.setSelectedFile(list.toFile());
            chooser.approveSelection();
        });
        buttons.get(1).doClick(); // save
        assertTrue(Files.readAllLines(list).contains(patch.toString()));

        boolean enabled = ClContext.instance.isEnabled();
        ModalDriver.find(panel.getToolBar(), JToggleButton.class).get(0).doClick();
        assertNotEquals(enabled, ClContext.instance.isEnabled());

        JComponent settings = BasePanel.renderers.get(Settings.class).buildComponent(new Settings());
        assertEquals(5, ModalDriver.find(settings, JToggleButton.class).size()); // the colour, map and 3D choices
    }
}
