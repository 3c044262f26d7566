package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/** Opens a table's popup menu on the popup trigger, first selecting the row under the mouse. */
class TableMenuListener extends ComponentMenuListener {
    private final JTable table;

    TableMenuListener(JTable table, JPopupMenu popupMenu) {
        super(popupMenu);
        this.table = table;
    }

    @Override
    void showIfTrigger(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        if (e.isPopupTrigger() && row >= 0) {
            table.setRowSelectionInterval(row, row);
        }
        super.showIfTrigger(e);
    }
}
