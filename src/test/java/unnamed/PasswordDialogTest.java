package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JButton;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;

/** The activation key prompt returns the typed text on OK, cut to eight characters, and nothing on Cancel. */
class PasswordDialogTest {

    private static String prompt(String typed, String button) {
        ModalDriver.whenShown(PasswordDialog.class, d -> {
            ModalDriver.find(d.getContentPane(), JPasswordField.class).get(0).setText(typed);
            javax.swing.SwingUtilities.invokeLater(() -> ModalDriver.find(d.getContentPane(), JButton.class).stream()
                    .filter(b -> button.equals(b.getText())).findFirst().get().doClick());
        });
        return new PasswordDialog(null).promptPassword();
    }

    @Test
    void okReturnsTheTypedTextAndCancelClearsIt() {
        assertEquals("ABCD1234", prompt("ABCD1234XYZ", "OK"));
        assertEquals("", prompt("ABCD1234", "Cancel"));
    }
}
