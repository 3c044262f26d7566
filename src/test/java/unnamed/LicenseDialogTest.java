package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The licence dialog with the licence refused: no licence here, so it stays invalid and cannot be activated. */
class LicenseDialogTest {

    @Test
    void showsTheLicenceRefused() throws Exception {
        Session session = Session.create();
        session.setProvider(new ItemProvider(session, LicenceProduct.MYSURVEYAPPLICATION));
        SwingUtilities.invokeAndWait(() -> {
            LicenseDialog dialog = new LicenseDialog(null, session);
            dialog.updateView();
            assertFalse(dialog.licenseManager.isValid());
            assertFalse(dialog.secondaryButton.isVisible());
            assertFalse(dialog.licenseManager.activate());
            dialog.closeDialog();
            assertFalse(LicenseDialog.isActivated());
        });
    }

    @Test
    void keyDialogTakesOnlyAKeyOfAKnownForm() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ConnectionDialog keys = new ConnectionDialog(null);
            InputValidationListener check = new InputValidationListener(keys);
            keys.keyField.setText("KEY-1");
            check.updateButtonState();
            assertFalse(keys.okButton.isEnabled());
            keys.keyField.setText("ABCDE-12345-FGHIJ-67890-KLMNO");
            check.updateButtonState();
            assertTrue(keys.okButton.isEnabled());
            keys.dispose();
        });
    }
}
