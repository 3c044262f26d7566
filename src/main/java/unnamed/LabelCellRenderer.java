/*
 * Renders each list entry as a new JLabel and ignores the selection and focus flags.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class LabelCellRenderer implements ListCellRenderer<Object> {
    @Override
    public Component getListCellRendererComponent(JList<?> al, Object listItem, int index, boolean isSelected, boolean hasFocus) {
        // Item entries show their text; any other value, null included, goes through
        // String.valueOf.
        String body = listItem instanceof Item item ? item.getText() : String.valueOf(listItem);
        return new JLabel(body);
    }
}
