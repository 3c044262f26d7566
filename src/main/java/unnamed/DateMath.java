package unnamed;

import geometry.Point2;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The Gantt (time-line) panel of the schedule window, with the visible part of its scroll pane: the session's
 * milestones in rows, each with its tasks' bars around the displayed time, which follows the window's timeline.
 */
public class DateMath extends JPanel implements TimelineListener {
    private static final long serialVersionUID = 1L;

    /** The time units of the header rows, as {@link Calendar} fields. */
    static final int YEARS = Calendar.YEAR;
    static final int MONTHS = Calendar.MONTH;
    static final int DAYS = Calendar.DAY_OF_MONTH;
    static final int HOURS = Calendar.HOUR_OF_DAY;
    static final int MINUTES = Calendar.MINUTE;
    static final int SECONDS = Calendar.SECOND;

    /** The height of the header above the rows, in pixels. */
    static final int topMargin = 40;

    /** The range the view showed when last painted: from, to, ms per pixel, pixels a unit, size. */
    static Calendar viewFrom = Calendar.getInstance();
    /** The day number (days since 1970) of the first day the view shows, as of its last painting. */
    static int dayOffset;
    static Calendar viewTo = Calendar.getInstance();
    static double viewScale;
    static int viewStep;
    static int viewWidth;
    static int viewHeight;

    JScrollPane scrollPane;
    Rectangle viewRect;

    private final AppContext2 context;
    private final Calendar displayedTime = Calendar.getInstance();
    private final Calendar topLeft = Calendar.getInstance();
    private final Context3 refContext = new Context3();
    private final EventHolder holder = new EventHolder();
    private Point2 pointer;

    public DateMath(AppContext2 context) {
        this.context = context;
        refContext.zone = 60_000;
        refContext.height = 30;
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                pointer = new Point2(e.getX(), e.getY());
                repaint();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                pointer = new Point2(e.getX(), e.getY());
                holder.state = MouseEvent.MOUSE_CLICKED;
                holder.current = hitTest();
                repaint();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    void refresh() {
        revalidate();
    }

    /** The x of {@code time} on a time line {@code width} pixels wide centred on {@code midPoint}, {@code zone} ms per pixel. */
    static double offset(Calendar time, Calendar midPoint, double zone, int width) {
        return 0.5 * width + (time.getTimeInMillis() - midPoint.getTimeInMillis()) / zone;
    }

    public void setScrollPane(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    /** The time at the middle of the view. */
    public Calendar getDisplayedTime() {
        return displayedTime;
    }

    /** The time at the left edge of the view. */
    public Calendar getTopLeft() {
        return topLeft;
    }

    /** The scale of the view: ms per pixel, row height, and the unit and span it steps by. */
    public Context3 getRefContext() {
        return refContext;
    }

    /** The pointer state of the view: the elements hit, hovered and current. */
    public EventHolder getHolder() {
        return holder;
    }

    /** A copy of {@code time} moved by {@code amount} units {@code field} (a {@link Calendar} field). */
    public Calendar shift(Calendar time, int field, int amount) {
        Calendar shifted = (Calendar) time.clone();
        shifted.add(field, amount);
        return shifted;
    }

    /** The height the rows need (the header, each milestone, and its tasks when expanded), at least the view's. */
    public int computeHeight() {
        Session3 session = context.getController();
        int height = topMargin;
        for (Milestone m : session.getMilestones())
            height += m.getMetrics().headerHeight
                    + (session.isExpanded() ? m.getMetrics().rowHeight * m.getTasks().size() : 0);
        return scrollPane == null ? height : Math.max(height, scrollPane.getViewport().getExtentSize().height);
    }

    private Element3 hitTest() {
        for (Milestone m : context.getController().getMilestones())
            for (Element3 t : m.getTasks())
                if (pointer != null && pointer.y >= t.getTop() && pointer.y < t.getTop() + m.getMetrics().rowHeight)
                    return t;
        return null;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Session3 session = context.getController();
        viewWidth = getWidth();
        viewHeight = getHeight();
        viewScale = refContext.zone;
        viewStep = refContext.span;
        long half = (long) (0.5 * viewWidth * viewScale);
        viewFrom.setTimeInMillis(displayedTime.getTimeInMillis() - half);
        viewTo.setTimeInMillis(displayedTime.getTimeInMillis() + half);
        topLeft.setTimeInMillis(viewFrom.getTimeInMillis());
        dayOffset = (int) (viewFrom.getTimeInMillis() / 86_400_000L);
        session.updateView(viewFrom, viewTo, viewScale, viewStep, viewWidth, viewHeight);
        Graphics2D g2 = (Graphics2D) g;
        for (Milestone m : session.getMilestones()) {
            m.paintLabels(true, pointer, g2, displayedTime, refContext, holder, viewWidth);
            m.paintRows(true, pointer, g2, displayedTime, refContext, holder, viewWidth);
        }
        holder.state = 0;
    }

    /** Shows the time of the timeline's playhead. */
    @Override
    public void onTick(long currentMillis, long playheadMillis) {
        displayedTime.setTimeInMillis(playheadMillis);
        repaint();
    }

    @Override
    public void onModeChanged(PlaybackMode mode) {
        repaint();
    }

    /** Shows the start of the session's schedule again. */
    @Override
    public void reset() {
        displayedTime.setTimeInMillis(context.getController().getEarliestTime().getTimeInMillis());
        repaint();
    }
}
