package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import geometry.Point3;

class FormRowFactoryTest {

    @Test
    void rowsKeepTheirPartsUnderTheirKeysAndTheResultTableListsTheMarkerPoints() {
        PropertyStore store = new PropertyStore();
        JPanel row = FormRowFactory.createLabelPairRow(store, "size", "Size");
        assertSame(row, store.get("panel.size"));
        assertInstanceOf(JLabel.class, store.get("field.size"));
        assertInstanceOf(InfoLabel.class, store.get("label.size"));

        GeometryMarker marker = new GeometryMarker();
        marker.setAxis(new Point3(0, 0, 0), new Point3(3, 4, 0), 1);
        JTable table = new JTable(new DefaultTableModel(new Object[] { "#", "point", "distance" }, 1));
        store.put("scroll", new JScrollPane(table));
        store.put("tablePanel", new JPanel());
        FormRowFactory.rebuildResultTable(marker, table, store);
        assertEquals(2, table.getRowCount());
        assertEquals("3.000, 4.000, 0.000", table.getValueAt(1, 1));
        assertEquals("5", table.getValueAt(1, 2));
    }
}
