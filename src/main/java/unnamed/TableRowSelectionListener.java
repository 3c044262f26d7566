/*
 * Passes the selected row of a JTable to the owning ResultTable's data source once a selection
 * change has settled.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

class TableRowSelectionListener extends BaseSelectionListener {
    final ResultTable owner;

    TableRowSelectionListener(ResultTable owner, Object value, String key, Component component) {
        super(value, key, component);
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {        
        // Skipping adjusting events means a drag sends one request at the end, not one per
        // intermediate row.
        if (e.getValueIsAdjusting()) 
            return;
        final int row = ((JTable)component).getSelectedRow();
        final ListHolder holder = new ListHolder(ListAction.SELECT_INDEX, null, row);
        owner.dataSource.onSelect(holder);
    }    
}
