package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/** Hides its dialog when the window is being closed. */
class DialogWindowListener extends WindowAdapter {
    private final JDialog dialog;

    DialogWindowListener(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.setVisible(false);
    }
}
