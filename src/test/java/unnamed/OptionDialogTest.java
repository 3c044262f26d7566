package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;

import org.junit.jupiter.api.Test;

/** The radio option dialog. */
class OptionDialogTest {

    @Test
    void okConfirmsTheSelectedChoice() {
        OptionDialog dialog = new OptionDialog((Window) null, (Component) null, "t", "m", new String[] { "a", "b", "c", "d" }, 2);
        ModalDriver.whenShown(OptionDialog.class, d -> ModalDriver.press(d, 0));
        dialog.setVisible(true);
        dialog.dispose();
        assertTrue(dialog.isConfirmed());
        assertEquals(2, dialog.getSelectedIndex());
    }

    @Test
    void cancelDoesNotConfirm() {
        OptionDialog dialog = new OptionDialog((Window) null, (Component) null, "t", "m", new String[] { "a", "b" }, 0);
        ModalDriver.whenShown(OptionDialog.class, d -> ModalDriver.press(d, 1));
        dialog.setVisible(true);
        dialog.dispose();
        assertFalse(dialog.isConfirmed());
    }

    @Test
    void withoutChoicesNothingIsSelected() {
        OptionDialog dialog = new OptionDialog((Window) null, (Component) null, "t", "m", new String[0], 0);
        assertEquals(-1, dialog.getSelectedIndex());
        dialog.dispose();
    }
}
