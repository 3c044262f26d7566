/*
 * Forwards each table selection change to a SelectionTarget as a SELECT_INDEX request carrying the
 * selected row.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

class RowSelectionForwarder extends BaseSelectionListener {
    final SelectionTarget target;

    RowSelectionForwarder(SelectionTarget target, Object value, String key, Component component) {
        super(value, key, component);
        this.target = target;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {        
        // The component must be a JTable; with no selection, getSelectedRow gives -1, which is
        // forwarded unchanged.
        final int row = ((JTable)component).getSelectedRow();
        final ListHolder holder = new ListHolder(ListAction.SELECT_INDEX, null, row);
        target.onSelect(holder);
    }
}
