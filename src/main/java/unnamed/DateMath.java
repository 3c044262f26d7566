package unnamed;

import java.awt.Rectangle;
import java.util.Calendar;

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

    /** The x of {@code time} on a time line {@code width} pixels wide centred on {@code midPoint}, {@code zone} ms per pixel. */
    static double offset(Calendar time, Calendar midPoint, double zone, int width) {
        return 0.5 * width + (time.getTimeInMillis() - midPoint.getTimeInMillis()) / zone;
    }
}
