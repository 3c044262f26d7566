package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

/** TableDemo's content from its TSV resource, and the parts TableDemo configures its JXTable with: numeric sorting, the regex row filter, the toolbar boxes. */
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

    @Test
    void contentShowsTheResourceRowsOfTheFilteredTypeAndItsToolbarBoxesAct() throws Exception {
        Method create = TableDemo.class.getDeclaredMethod("createContent");
        create.setAccessible(true);
        JComponent content = (JComponent) create.invoke(new TableDemo());
        JXTable table = ModalDriver.find(content, JXTable.class).get(0);
        assertTrue(((BorderLayout) content.getLayout()).getLayoutComponent(BorderLayout.CENTER) instanceof JScrollPane);
        assertEquals(5, table.getModel().getRowCount());
        assertEquals(4, table.getRowCount(), "the station row is filtered out");
        assertEquals(List.of("Name", "Type", "Easting", "Northing", "Description"),
                table.getColumns().stream().map(c -> String.valueOf(c.getHeaderValue())).toList());
        table.setSortOrder("Easting", SortOrder.ASCENDING);
        assertEquals("Tree", table.getValueAt(0, 0));

        List<JCheckBox> boxes = ModalDriver.find(content, JCheckBox.class);
        boxes.get(1).doClick();
        boxes.get(2).doClick();
        assertFalse(table.isSortable());
        assertFalse(table.isHorizontalScrollEnabled());
        assertFalse(boxes.get(2).isSelected());
    }
}
