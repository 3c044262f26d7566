package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Focuses the initial option of the input dialog when it is shown. */
class InputDialogComponentListener extends ComponentAdapter {
    private final InputDialog dialog;

    InputDialogComponentListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        dialog.optionPane.selectInitialValue();
    }
}
