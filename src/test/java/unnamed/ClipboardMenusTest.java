package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import geometry.TableRow;

/** The "copy" popups. */
class ClipboardMenusTest {

    private static JMenuItem item(JComponent component, int index) {
        ComponentMenuListener listener = (ComponentMenuListener) Arrays.stream(component.getMouseListeners())
                .filter(l -> l instanceof ComponentMenuListener).findFirst().orElseThrow();
        return (JMenuItem) listener.popupMenu.getComponent(index);
    }

    /** The text of the newest result window, which is then closed. */
    private static String shownResult() {
        Frame[] frames = Frame.getFrames();
        JFrame frame = (JFrame) frames[frames.length - 1];
        String text = ((JTextArea) ((JScrollPane) frame.getContentPane().getComponent(0)).getViewport().getView()).getText();
        frame.dispose();
        return text;
    }

    private static TableRow row(double v) {
        return new TableRow() {
            public double getX() { return v; }
            public double getY() { return v + 1; }
            public double getZ() { return v + 2; }
        };
    }

    @Test
    void textAreaMenuCopiesTheAreaTextToTheClipboard() throws Exception {
        JTextArea area = new JTextArea("12.5\t3.0");
        new ClipboardMenus(area, "copy", "");
        item(area, 0).doClick();
        assertEquals("12.5\t3.0", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    void copyAllRowsShowsTheHeaderFollowedByEveryRow() {
        DefaultTableModel model = new DefaultTableModel(new Object[] { "x" }, 0);
        JTable table = new JTable(model);
        List<Integer> asked = new ArrayList<>();
        ClipboardMenus.addTableMenu(table, r -> { asked.add(r); return row(r); }, "head");

        item(table, 1).doClick();
        assertEquals("head", shownResult());
        assertEquals(List.of(), asked);

        model.addRow(new Object[] { 0 });
        model.addRow(new Object[] { 1 });
        item(table, 1).doClick();
        String n = String.format("%n");
        assertEquals("head" + n + ClipboardMenus.rowText(row(0)) + n + ClipboardMenus.rowText(row(1)), shownResult());
        assertEquals(List.of(0, 1), asked);
    }
}
