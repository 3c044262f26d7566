package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;

import org.junit.jupiter.api.Test;

/** The modal input dialog starts from the initial text and answers it when confirmed. */
class ModalInputDialogTest {

    @Test
    void confirmGivesTheInitialText() {
        ModalInputDialog dialog = new ModalInputDialog((Window) null, (Component) null, "12", "t", "describe");
        ModalDriver.whenShown(ModalInputDialog.class, d -> ModalDriver.press(d, 0));
        dialog.setVisible(true);
        dialog.dispose();
        assertTrue(dialog.isConfirmed());
        assertEquals("12", dialog.getText());
    }

    @Test
    void cancelDoesNotConfirm() {
        ModalInputDialog dialog = new ModalInputDialog((Window) null, (Component) null, "12", "t", "describe");
        ModalDriver.whenShown(ModalInputDialog.class, d -> ModalDriver.press(d, 1));
        dialog.setVisible(true);
        dialog.dispose();
        assertFalse(dialog.isConfirmed());
    }
}
