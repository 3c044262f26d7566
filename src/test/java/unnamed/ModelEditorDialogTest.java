package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The model publish editor: compiling publishes the patch files and saves the edited model. */
class ModelEditorDialogTest {

    @Test
    void compilePublishesThePatchFilesAndSavesTheModel(@TempDir Path tmp) throws Exception {
        Path patch = Files.writeString(tmp.resolve("a.patch"), "patch");
        PatchManager.getInstance().addFiles(List.of(patch.toFile()));
        PublishableModel model = new PublishableModel(tmp.resolve("model.properties"));
        PatchManager.getInstance().setActiveModel(model);
        int mode = AppSession.getModeValue();
        AppSession.setModeValue(1);
        ModelEditorDialog editor = new ModelEditorDialog(null, model);
        ModalDriver.find(editor.getContentPane(), JTextField.class).get(0).setText("tower");

        // answers: start publishing (OK), apply the patch settings (Yes), copy the result elsewhere (No)
        Deque<Integer> answers = new ArrayDeque<>(List.of(0, 0, 1));
        Set<Window> handled = new HashSet<>();
        Timer driver = new Timer(50, null);
        driver.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                if (!w.isShowing() || handled.contains(w))
                    continue;
                if (w instanceof JDialog d && !ModalDriver.find(d.getContentPane(), JOptionPane.class).isEmpty()) {
                    handled.add(w);
                    int answer = answers.pop();
                    SwingUtilities.invokeLater(() -> ModalDriver.press(d, answer));
                } else if (w instanceof PatchDialog d) {
                    handled.add(w);
                    SwingUtilities.invokeLater(() -> ModalDriver.press(d, 3)); // OK: its own modal confirm follows
                }
            }
            if (answers.isEmpty() && model.getStage() == ModelStage.COMPILED) {
                driver.stop();
                buttons(editor).get(buttons(editor).size() - 1).doClick();
            }
        });
        driver.start();
        ModalDriver.whenShown(ModelEditorDialog.class, d -> {
            buttons(editor).get(1).doClick(); // send the edits: compiling is possible again
            buttons(editor).get(2).doClick();
        });
        try {
            editor.showModal();
        } finally {
            AppSession.setModeValue(mode);
        }

        assertEquals(ModelStage.COMPILED, model.getStage());
        assertTrue(Files.exists(PatchManager.getInstance().getOutputDirectory().resolve("a.patch")));
        PublishableModel saved = new PublishableModel(tmp.resolve("model.properties"));
        assertEquals("tower", saved.getName());
        assertEquals(PatchMode.DEMO_HQ_FLATTEN, saved.getPatchMode());
    }

    @Test
    void sendingTheEditsReportsThemAccepted(@TempDir Path tmp) {
        PublishableModel model = new PublishableModel(tmp.resolve("model.properties"));
        ModelEditorDialog editor = new ModelEditorDialog(null, model);
        ModalDriver.find(editor.getContentPane(), JTextField.class).get(0).setText("tower");
        ModalDriver.whenShown(ModelEditorDialog.class, d -> {
            buttons(editor).get(1).doClick(); // send the edits
            buttons(editor).get(3).doClick(); // close
        });
        assertTrue(editor.showModal(), "sent edits are reported accepted");
    }

    private static List<JButton> buttons(ModelEditorDialog editor) {
        return ModalDriver.find(editor.getContentPane(), JButton.class).stream()
                .filter(b -> b.getParent() == editor.getContentPane())
                .toList();
    }
}
