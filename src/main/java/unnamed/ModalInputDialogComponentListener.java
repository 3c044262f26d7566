package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Focuses the text field of the modal input dialog when it is shown. */
class ModalInputDialogComponentListener extends ComponentAdapter {
    private final ModalInputDialog dialog;

    ModalInputDialogComponentListener(ModalInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        dialog.textField.requestFocusInWindow();
    }
}
