package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The input dialog answers the typed text and whether it was confirmed. */
class InputDialogTest {

    @Test
    void confirmGivesTheTypedText() {
        InputDialog dialog = new InputDialog((Frame) null, "t", "describe");
        ModalDriver.whenShown(InputDialog.class, d -> {
            ModalDriver.find(d.getContentPane(), JTextField.class).get(0).setText("typed");
            ModalDriver.press(d, 0);
        });
        dialog.setVisible(true);
        dialog.dispose();
        assertTrue(dialog.isConfirmed());
        assertEquals("typed", dialog.getText());
    }

    @Test
    void cancelDoesNotConfirm() {
        InputDialog dialog = new InputDialog((Frame) null, "t", "describe");
        ModalDriver.whenShown(InputDialog.class, d -> ModalDriver.press(d, 1));
        dialog.setVisible(true);
        dialog.dispose();
        assertFalse(dialog.isConfirmed());
    }

    @Test
    void closingTheWindowIsNoConfirmation() {
        InputDialog dialog = new InputDialog((Frame) null, "t", "describe");
        ModalDriver.whenShown(InputDialog.class, d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        dialog.setVisible(true);
        dialog.dispose();
        assertFalse(dialog.isConfirmed());
    }
}
