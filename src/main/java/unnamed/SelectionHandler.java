/*
 * On every list selection event, including those fired while the selection is still adjusting,
 * asks the owning ItemListDialog to refreshDetailPanel.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler implements ListSelectionListener {

    final ItemListDialog owner;

    SelectionHandler(ItemListDialog owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        owner.refreshDetailPanel();
    }

}
