package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The waypoint list shows a group's rows: number, offset, angle in degrees, move type, duration and note. */
class RecordListFrameTest {

    @Test
    void listsTheGroupsRows() {
        AppContext4.ensureInitialized();
        Session3 session = new Session3();
        Group3 group = new Group3(session, 1, "north");
        group.addPoint(new Account2(0, group, 1, 2, 3, (float) Math.PI, "Yaw", 1500, "turn"));
        group.addPoint(new Account2(1, group, 4, 5, 6, 0, "Roll", 0, ""));
        RecordListFrame frame = new RecordListFrame(session, group);
        JTable table = ModalDriver.find(frame.getContentPane(), JTable.class).get(0);
        assertEquals(2, table.getRowCount());
        assertEquals(3.0, table.getValueAt(0, 3));
        assertEquals(180.0, (double) table.getValueAt(0, 4), 1e-4);
        assertEquals("turn", table.getValueAt(0, 7));
        assertEquals(6.0, table.getValueAt(1, 3));
        frame.dispose();
    }
}
