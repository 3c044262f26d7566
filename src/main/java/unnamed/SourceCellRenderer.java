/*
 * Renders a cell with the default DefaultTableCellRenderer look. The PropertyStore given to the
 * constructor only decides which return path runs, and both paths return the component built by
 * the superclass call.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class SourceCellRenderer extends DefaultTableCellRenderer {

    private PropertyStore source = null;

    public SourceCellRenderer(PropertyStore source) {
        this.source = source;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Default renderer
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                column);
        // A null source skips reading column 0 of the model for this row.
        if (source == null) {
            return c;
        } else {
            JLabel label = (JLabel) c;
            // row identification
            Object task = table.getModel().getValueAt(row, 0);
            if (task instanceof BackgroundTask) {
            }
            return c;
        }
    }
}
