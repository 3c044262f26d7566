package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Holds the session state string that tree and tool views read; an instance describes the text field of a form
 * entry: label, description, access, field class, columns and whether it is framed.
 */
public class Session4 {
    private static String state = "";

    /** The listener of entry buttons that need no action of their own: it only logs their command. */
    public static final ActionListener DEFAULT_LISTENER = e -> Log.logger.debug(e.getActionCommand());

    public static String getState() {
        return state;
    }

    public final Messages label;
    public final Messages description;
    public final EditMode mode;
    private final Class<? extends JTextComponent> fieldClass;
    private final int columns;
    private final boolean bordered;

    public Session4(Messages label, Messages description, EditMode mode, Class<? extends JTextComponent> fieldClass,
            Integer columns, Boolean bordered) {
        this.label = label;
        this.description = description;
        this.mode = mode;
        this.fieldClass = fieldClass;
        this.columns = columns;
        this.bordered = bordered;
    }

    public Session4(Messages label, Messages description, EditMode mode, Class<? extends JTextComponent> fieldClass) {
        this(label, description, mode, fieldClass, 0, true);
    }

    /** A new text field of the described class showing {@code text}, editable only when the access is ENABLED. */
    public JTextComponent createField(String text) {
        JTextComponent field;
        try {
            field = fieldClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            field = new javax.swing.JTextField();
        }
        field.setText(text);
        field.setEditable(mode == EditMode.ENABLED);
        field.setEnabled(mode != EditMode.HIDDEN);
        field.setVisible(mode != EditMode.HIDDEN);
        if (columns > 0 && field instanceof javax.swing.JTextField)
            ((javax.swing.JTextField) field).setColumns(columns);
        if (!bordered)
            ((JComponent) field).setBorder(null);
        String tip = description == null ? null : description.toString();
        field.setToolTipText(tip == null || tip.isEmpty() ? null : tip);
        return field;
    }
}
