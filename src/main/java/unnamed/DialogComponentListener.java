package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;

/** Centres its dialog on the owner when it is shown. */
class DialogComponentListener extends ComponentAdapter {
    private final JDialog dialog;

    DialogComponentListener(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        dialog.setLocationRelativeTo(dialog.getOwner());
    }
}
