package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The key dialog gives the typed key (OK only once it has a key form); the edition dialog gives the chosen edition. */
class LicenceDialogsTest {

    @Test
    void keyDialogGivesTheTypedKeyAndEditionDialogTheChosenEdition() throws Exception {
        boolean[] okBeforeKey = { true };
        String[] listed = { "" };
        ModalDriver.whenShown(ConnectionDialog.class, d -> {
            okBeforeKey[0] = d.okButton.isEnabled();
            d.keyField.setText("ABCDE-12345-FGHIJ-67890-KLMNO");
            d.getRootPane().getDefaultButton().doClick();
        });
        ConnectionDialog keys = new ConnectionDialog(null);
        keys.setVisible(true);
        assertFalse(okBeforeKey[0]);
        assertEquals(0, keys.getResult());
        assertEquals("ABCDE-12345-FGHIJ-67890-KLMNO", keys.getEnteredKey());

        ModalDriver.whenShown(EdfSelectionDialog.class, d -> {
            d.advancedRadio.doClick();
            listed[0] = ModalDriver.find(d.getContentPane(), JTextPane.class).get(0).getText();
            d.getRootPane().getDefaultButton().doClick();
        });
        EdfSelectionDialog editions = new EdfSelectionDialog(null, EdfMode.EDFSTANDARD);
        SwingUtilities.invokeAndWait(() -> editions.setVisible(true));
        assertEquals(EdfMode.EDFAVANCEE, editions.getMode());
        assertTrue(listed[0].contains(Feature.MY4D_EXTENDED.getLabel()));
    }
}
