package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/** Closing the input dialog's window answers its option pane with CLOSED_OPTION. */
class InputDialogWindowListener extends WindowAdapter {
    private final InputDialog dialog;

    InputDialogWindowListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.optionPane.setValue(JOptionPane.CLOSED_OPTION);
    }
}
