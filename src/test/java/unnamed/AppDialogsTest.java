package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The about, image options and image browser dialogs and the file choosers. */
class AppDialogsTest {

    @Test
    void aboutDialogShowsUserAndDestinationAndClosesOnEscape() {
        AboutDialog dialog = new AboutDialog(new Controller(), null, new Session());
        List<String> texts = ModalDriver.find(dialog.getContentPane(), JLabel.class).stream().map(JLabel::getText).toList();
        assertTrue(texts.contains(System.getProperty("user.name")));
        assertTrue(texts.contains(new Session().getDestinationFolder(Session2.getInstance().getTransforms(), false).toString()));
        ModalDriver.whenShown(AboutDialog.class, d -> d.getRootPane()
                .getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)).actionPerformed(null));
        dialog.setVisible(true);
        assertFalse(dialog.isDisplayable());
    }

    @Test
    void optionsDialogClearsOptionsWhenOthersAreDisabledAppliesOnOkAndShowsTheOptions() {
        OptionsDialog dialog = new OptionsDialog(null);
        ImageSettings options = dialog.getOptions();
        List<JCheckBox> boxes = ModalDriver.find(dialog.getContentPane(), JCheckBox.class);
        boxes.get(0).doClick();
        assertTrue(options.disableOthers);
        assertFalse(options.preselectedOption);
        assertFalse(boxes.get(4).isEnabled());

        List<JRadioButton> angles = ModalDriver.find(dialog.getContentPane(), JRadioButton.class);
        angles.get(3).doClick();
        dialog.getRootPane().getDefaultButton().doClick();
        assertEquals(Math.PI, options.angle, 1e-9);
        assertFalse(options.preselectedOption); // OK keeps the others off
        assertEquals(4096, options.bufferSize);

        options.text = "shown";
        String[] field = new String[1];
        ModalDriver.whenShown(OptionsDialog.class, d -> {
            Timer later = new Timer(100, e -> {
                field[0] = ModalDriver.find(d.getContentPane(), JTextField.class).get(0).getText();
                ModalDriver.find(d.getContentPane(), JButton.class).stream()
                        .filter(b -> SwingUtilities.getAncestorOfClass(JSpinner.class, b) == null).toList().get(1).doClick();
            });
            later.setRepeats(false);
            later.start();
        });
        dialog.setVisible(true);
        assertEquals("shown", field[0]);
        dialog.dispose();
    }

    @Test
    void imageBrowserListsPreviewsRemovesAndClearsTheFolderImages(@TempDir Path dir) throws Exception {
        AppContext4.ensureInitialized();
        ImageFolder folder = new ImageFolder();
        for (String name : new String[] { "a.png", "b.png" }) {
            ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", dir.resolve(name).toFile());
            folder.addImage(dir.resolve(name), false, true);
        }
        Files.writeString(dir.resolve("c.png"), "no image");
        folder.addImage(dir.resolve("c.png"), false, true);

        ImageBrowserDialog dialog = new ImageBrowserDialog(null);
        try {
            dialog.showFolder(folder);
            JList<?> list = ModalDriver.find(dialog.getContentPane(), JList.class).get(0);
            assertEquals(3, list.getModel().getSize());
            assertEquals("a.png", list.getModel().getElementAt(0));
            list.setSelectedIndex(2);
            assertTrue(ModalDriver.find(dialog.getContentPane(), JLabel.class).stream()
                    .anyMatch(l -> dir.resolve("c.png").toString().equals(l.getText())));
            ModalDriver.find(dialog.getContentPane(), JButton.class).get(1).doClick();
            assertEquals(List.of(dir.resolve("a.png"), dir.resolve("b.png")), folder.getImagePaths());
            assertEquals(2, list.getModel().getSize());

            dialog.setVisible(false); // the chooser is then the only dialog shown
            ModalDriver.whenChoosing(chooser -> {
                chooser.setSelectedFiles(new java.io.File[] { dir.resolve("c.png").toFile() });
                chooser.approveSelection();
            });
            // clicked on the event thread as by a user, so the chooser's answer is read before its folder listing lands
            SwingUtilities.invokeAndWait(() -> ModalDriver.find(dialog.getContentPane(), JButton.class).get(0).doClick());
            assertEquals(List.of(dir.resolve("a.png"), dir.resolve("b.png"), dir.resolve("c.png")), folder.getImagePaths());
            assertEquals(3, list.getModel().getSize());

            dialog.onModifyEvent(new ChangeEvent2(ChangeEvent2.Kind.ITEM_DELETED));
            assertNull(dialog.currentSource);
            assertEquals(0, list.getModel().getSize());
        } finally {
            dialog.setVisible(false);
            dialog.dispose();
        }
    }

    @Test
    void fileChoosersKeepTheLookAndFeelAndCancel() {
        LookAndFeel before = UIManager.getLookAndFeel();
        new IconFileChooser();
        assertSame(before, UIManager.getLookAndFeel());

        ModalDriver.whenChoosing(JFileChooser::cancelSelection);
        assertEquals(JFileChooser.CANCEL_OPTION, new OpenFileChooser().showOpenDialog(null));
    }
}
