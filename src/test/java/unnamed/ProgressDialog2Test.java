package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;

/** The licence progress dialog is an undecorated, indeterminate progress bar that cannot be closed. */
class ProgressDialog2Test {

    @Test
    void showsAnIndeterminateProgressWithoutDecoration() {
        ProgressDialog2 dialog = new ProgressDialog2((Frame) null, false);
        assertTrue(dialog.isUndecorated());
        assertTrue(ModalDriver.find(dialog.getContentPane(), JProgressBar.class).get(0).isIndeterminate());
        assertFalse(dialog.isResizable());
        dialog.dispose();
    }
}
