package unnamed;

import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The time-line panel of the schedule view, with the visible part of its scroll pane. */
public class DateMath extends JPanel {
    private static final long serialVersionUID = 1L;

    JScrollPane scrollPane;
    Rectangle viewRect;

    void refresh() {
        revalidate();
    }
}
