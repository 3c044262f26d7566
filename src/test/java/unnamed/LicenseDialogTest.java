package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
    void deactivationOfALicenceTheServerDoesNotKnowIsRefused() throws Exception {
        Session session = Session.create();
        session.setProvider(new ItemProvider(session, "not a licence"));
        SwingUtilities.invokeAndWait(() -> {
            LicenseDialog dialog = new LicenseDialog(null, session);
            String key = dialog.licenseManager.getLicenseKey();
            JButton action = ModalDriver.find(dialog.getContentPane(), JButton.class).stream()
                    .filter(b -> LicenseAction.ACTIVATE_LICENSE.name().equals(b.getActionCommand())).findFirst().orElseThrow();
            action.setActionCommand(LicenseAction.DEACTIVATE_LICENSE.name());
            action.setEnabled(true);
            action.doClick(); // the deactivation worker runs while its progress dialog shows, and closes it
            assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof ProgressDialog2 && w.isShowing()));
            assertEquals(key, dialog.licenseManager.getLicenseKey());
            assertTrue(dialog.nextButton.isEnabled());
            dialog.closeDialog();
        });
    }

    @Test
    void aLicenceFileLoadedOnAnActiveLicenceModifiesItAndLicense4jRefusesALicenceItDoesNotKnow(@TempDir Path dir) throws Exception {
        Session session = Session.create();
        session.setProvider(new ItemProvider(session, "not a licence"));
        Path data = Files.writeString(dir.resolve("new.lic"), "new licence data");
        ModalDriver.whenChoosing(chooser -> {
            chooser.setSelectedFile(data.toFile());
            chooser.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> {
            LicenseDialog dialog = new LicenseDialog(null, session);
            String key = dialog.licenseManager.getLicenseKey();
            JButton load = ModalDriver.find(dialog.getContentPane(), JButton.class).stream()
                    .filter(b -> LicenseAction.ACTIVATE_LICENSE.name().equals(b.getActionCommand())).toList().get(2);
            load.setActionCommand(LicenseAction.DEACTIVATE_LICENSE.name()); // as the dialog sets it while a licence is active
            load.setEnabled(true);
            load.doClick(); // the modification worker runs while its progress dialog shows, and closes it
            assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof ProgressDialog2 && w.isShowing()));
            assertEquals(key, dialog.licenseManager.getLicenseKey());
            assertFalse(dialog.licenseManager.isValid());
            dialog.closeDialog();
        });
    }

    @Test
    void keyDialogTakesOnlyAKeyOfAKnownForm() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ConnectionDialog keys = new ConnectionDialog(null);
            assertEquals("Confirm", keys.okButton.getText());
            keys.keyField.setText("KEY-1");
            assertFalse(keys.okButton.isEnabled());
            keys.keyField.setText("ABCDE-12345-FGHIJ-67890-KLMNO");
            assertTrue(keys.okButton.isEnabled());
            keys.dispose();
        });
    }
}
