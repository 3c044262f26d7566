package unnamed;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import geometry.TableRow;

/** Shows a result text, such as copied table rows, in a window whose text can be selected. */
public class ResultDisplay {

    public static void show(TableRow row) {
        show(ClipboardMenus.rowText(row));
    }

    public static void show(String text) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.add(new JScrollPane(new JTextArea(text)));
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
