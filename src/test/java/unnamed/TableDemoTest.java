package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

/** The parts TableDemo configures its JXTable with: numeric sorting, the regex row filter, the toolbar boxes. */
class TableDemoTest {

    private static JXTable table(String... values) {
        DefaultTableModel model = new DefaultTableModel(new Object[] { "n" }, 0);
        for (String value : values) {
            model.addRow(new Object[] { value });
        }
        return new JXTable(model);
    }

    @Test
    void numericComparatorSortsTextByItsNumber() {
        JXTable table = table("10", "9", "100", "-2.5");
        table.getColumnExt(0).setComparator(new NumericComparator(null));
        table.setSortOrder(0, SortOrder.ASCENDING);
        assertEquals("-2.5", table.getValueAt(0, 0));
        assertEquals("9", table.getValueAt(1, 0));
        assertEquals("10", table.getValueAt(2, 0));
        assertEquals("100", table.getValueAt(3, 0));
    }

    @Test
    void rowFilterActionFiltersByRegexAndClearsOnBlankText() {
        JXTable table = table("alpha", "beta", "alps");
        JTextField field = new JTextField("^al ");
        RowFilterAction action = new RowFilterAction(null, "", field, table);
        action.actionPerformed(null);
        assertEquals(2, table.getRowCount());
        field.setText("  ");
        action.actionPerformed(null);
        assertEquals(3, table.getRowCount());
    }

    @Test
    void toolbarActionsFollowTheirCheckBoxes() {
        JXTable table = table("1");
        JCheckBox controlBox = new JCheckBox("", true);
        JCheckBox sortableBox = new JCheckBox("", false);
        new ColumnControlToggleAction(null, "", table, controlBox).actionPerformed(null);
        new SortableToggleAction(null, "", table, sortableBox).actionPerformed(null);
        assertTrue(table.isColumnControlVisible());
        assertFalse(table.isSortable());
    }
}
