package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

/** The point entry dialog adds and removes rows, and OK saves the rows into the item. */
class EntryListDialogTest {

    private static void press(EntryListDialog d, String text) {
        ModalDriver.find(d.getContentPane(), JButton.class).stream().filter(b -> text.equals(b.getText().trim()))
                .findFirst().get().doClick();
    }

    @Test
    void addsAndRemovesRowsAndOkSavesThem() {
        GeometryMarker marker = new GeometryMarker();
        Entry2 kept = new Entry2();
        kept.setName("kept");
        marker.getEntries().add(kept);
        int[] rows = new int[3];
        ModalDriver.whenShown(EntryListDialog.class, d -> {
            JXTable table = ModalDriver.find(d.getContentPane(), JXTable.class).get(0);
            press(d, "Add");
            press(d, "Add");
            rows[0] = table.getRowCount();
            table.getCellEditor().stopCellEditing();
            table.setRowSelectionInterval(2, 2);
            press(d, "Remove");
            rows[1] = table.getRowCount();
            table.setValueAt(12.5, 1, Columns.XColumn.getIndex());
            press(d, "OK");
        });
        EntryListDialog dialog = new EntryListDialog(marker, null);
        dialog.setVisible(true);

        assertEquals(3, rows[0]);
        assertEquals(2, rows[1]);
        assertTrue(dialog.isConfirmed());
        assertEquals(2, marker.getEntries().size());
        assertEquals(12.5, marker.getEntry(1).getX());
        assertEquals(2, marker.getUserCount());
    }
}
