package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The patch settings dialog: OK stores and commits the settings of the render mode. */
class PatchDialogTest {

    @Test
    void okStoresAndCommitsTheEditedSettings() {
        int mode = AppSession.getModeValue();
        AppSession.setModeValue(1);
        try {
            edit();
        } finally {
            AppSession.setModeValue(mode);
        }
    }

    private static void edit() {
        ModalDriver.whenShown(PatchDialog.class, d -> {
            List<JTextField> fields = ModalDriver.find(d.getContentPane(), JTextField.class);
            fields.get(0).setText("5");
            fields.get(1).setText("0.5");
            blendSlider(d).setValue(128);
            ModalDriver.find(d.getContentPane(), JRadioButton.class).get(1).doClick();
            ModalDriver.whenAsked(confirm -> ModalDriver.press(confirm, 0));
            SwingUtilities.invokeLater(() -> ModalDriver.press(d, 3)); // OK: its confirm is modal
        });
        assertTrue(PatchDialog.openPatchDialog(null, RenderMode.VIRTUAL, false));

        PaintStyle stored = PatchManager.getInstance().getStyle(RenderMode.VIRTUAL);
        assertEquals(5f, stored.getMinSize());
        assertEquals(0.5f, stored.getMaxSize());
        assertEquals(1, stored.getKind());
        assertEquals(5f, PatchManager.getInstance().getCommitted(RenderMode.VIRTUAL).getMinSize());
        assertSame(RenderMode.VIRTUAL, stored.getMode());
        PatchDialog reopened = new PatchDialog(null, RenderMode.VIRTUAL);
        assertEquals(128, blendSlider(reopened).getValue()); // the slider's maximum reads back
        reopened.dispose();
    }

    private static JSlider blendSlider(PatchDialog d) {
        return ModalDriver.find(d.getContentPane(), JSlider.class).stream().filter(s -> s.getMaximum() == 128).findFirst().get();
    }
}
