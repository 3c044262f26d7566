package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Selects the whole text of a field once the field gains the focus. */
class FieldFocusListener extends FocusAdapter {
    final JTextField textField;

    FieldFocusListener(JTextField textField) {
        this.textField = textField;
    }

    /** Selects the key field of the connection dialog. */
    FieldFocusListener(ConnectionDialog dialog) {
        this(dialog.keyField);
    }

    static FieldFocusListener getOwner(FieldFocusListener listener) {
        return listener;
    }

    @Override
    public void focusGained(FocusEvent e) {
        SwingUtilities.invokeLater(new SelectAllTask(this));
    }
}
