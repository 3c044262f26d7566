package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/** Closing the modal input dialog's window answers its option pane with CLOSED_OPTION. */
class ModalInputDialogWindowListener extends WindowAdapter {
    private final ModalInputDialog dialog;

    ModalInputDialogWindowListener(ModalInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.optionPane.setValue(JOptionPane.CLOSED_OPTION);
    }
}
