package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

/** The option-form dialog base: buttons by type, validation before closing. */
class ButtonDialogTest {

    private static final ItemType NAME = () -> "name";

    /** A dialog of one button type whose validity the test sets. */
    private static class FormDialog extends ButtonDialog {
        final ButtonType type;
        boolean valid;
        boolean dismissed;

        FormDialog(ButtonType type, boolean valid) {
            this.type = type;
            this.valid = valid;
        }

        @Override
        protected boolean isButtonEnabled() {
            return true;
        }

        @Override
        protected ButtonType getButtonType() {
            return type;
        }

        @Override
        protected String getTitleKey() {
            return "form";
        }

        @Override
        protected boolean isValid() {
            return valid;
        }

        @Override
        protected void onDismiss() {
            dismissed = true;
        }
    }

    private static List<JButton> buttons(JDialog dialog) {
        return ModalDriver.find(ModalDriver.find(dialog.getContentPane(), Box.class).get(0), JButton.class);
    }

    @Test
    void okClosesAValidDialog() {
        FormDialog form = new FormDialog(ButtonType.OK, true);
        List<Integer> counts = new ArrayList<>();
        ModalDriver.whenTitled(new Messages("form").toString(), w -> {
            JDialog d = (JDialog) w;
            counts.add(buttons(d).size());
            buttons(d).get(0).doClick();
        });
        form.show((Window) null);
        assertEquals(List.of(1), counts);
    }

    @Test
    void anInvalidDialogStaysOpenUntilCancelled() {
        FormDialog form = new FormDialog(ButtonType.VALIDATE_CANCEL, false);
        List<Boolean> shownAfterConfirm = new ArrayList<>();
        ModalDriver.whenTitled(new Messages("form").toString(), w -> {
            JDialog d = (JDialog) w;
            List<JButton> buttons = buttons(d);
            assertEquals(2, buttons.size());
            buttons.get(1).doClick();
            shownAfterConfirm.add(d.isShowing());
            buttons.get(0).doClick();
        });
        form.show((Window) null);
        assertEquals(List.of(true), shownAfterConfirm);
        assertTrue(form.dismissed);
    }

    @Test
    void setValueStoresAndNotifiesTheObservers() {
        FormDialog form = new FormDialog(ButtonType.NONE, true);
        List<Object> seen = new ArrayList<>();
        form.addObserver(NAME, (o, value) -> seen.add(value));
        form.setValue(NAME, "x", true);
        assertEquals("x", form.getValue(NAME));
        assertEquals(List.of("x"), seen);
    }
}
