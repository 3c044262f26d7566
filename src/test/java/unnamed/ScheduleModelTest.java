package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import geometry.Point2;

/** The schedule model and its Gantt painting: milestones, tasks, activities, periods. */
class ScheduleModelTest {

    static Calendar at(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(2024, 0, 2, hour, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    static GanttTask task(Milestone owner, int id, String name, int from, int to) {
        return new GanttTask(owner, null, name, null, String.valueOf(id), "", "", at(from), at(to), at(from - 1),
                at(to + 1), at(from), at(to), "", "");
    }

    /** A session with one milestone of two tasks, "Pour" 8-10 h and "Cure" 9-12 h (Cure follows Pour). */
    static Session3 session() {
        Session3 session = new Session3(new Controller());
        Milestone m = new Milestone(null, "Slab", null, "1", "", "", at(8), at(12), at(8), at(12), at(8), at(12), "", "");
        GanttTask pour = task(m, 1, "Pour", 8, 10);
        GanttTask cure = task(m, 2, "Cure", 9, 12);
        m.addChild(pour);
        m.addChild(cure);
        pour.linkTo(cure);
        session.addMilestone(m);
        return session;
    }

    @Test
    void aDrawingLinkedToTwoTasksSpansAPeriodFromTheFirstStartToTheLastEnd() {
        Session3 session = session();
        List<Element3> tasks = session.getMilestones().get(0).getTasks();
        GanttTask pour = (GanttTask) tasks.get(0);
        GanttTask cure = (GanttTask) tasks.get(1);
        Sphere drawing = new Sphere(null, null);
        Activity activity = pour.addSegment(drawing, true);
        assertSame(activity, cure.addSegment(drawing, true));
        assertEquals(List.of(pour, cure), activity.getItems());

        TimePeriod period = session.getPeriodList().get(0);
        assertEquals(List.of(pour, cure), period.getItems());
        assertEquals(at(8), period.getStart());
        assertEquals(at(12), period.getEnd());
        assertEquals(1, session.getPeriodGroup().buildTree().getChildren().size());
        assertTrue(cure.isConflicting());
        assertFalse(pour.isConflicting());
        assertEquals(1, session.getResultModel().buildTree().getChildren().size());
    }

    @Test
    void theGanttViewLaysMilestonesOutAndHitsTheTaskUnderThePointer() {
        Session3 session = session();
        session.setExpanded(true);
        session.updateView(at(0), at(23), 60_000, 1, 800, 400);
        Milestone m = session.getMilestones().get(0);
        Element3 cure = m.getTasks().get(1);
        assertEquals(DateMath.topMargin + m.getMetrics().headerHeight + m.getMetrics().rowHeight, cure.getTop());

        Graphics2D g = new BufferedImage(800, 400, BufferedImage.TYPE_INT_ARGB).createGraphics();
        Context3 scale = new Context3();
        scale.zone = 60_000;
        EventHolder holder = new EventHolder();
        assertTrue(m.paintLabels(true, new Point2(100, cure.getTop() + 5), g, at(10), scale, holder, 800));
        assertSame(cure, holder.lastHit);
        m.paintRows(true, new Point2(0, 0), g, at(10), scale, holder, 800);
        new Milestone("Empty").arrange(0);
    }

    @Test
    void anActivityWritesItsDrawingAndTaskNamesAndReadsThemBack() throws Exception {
        Session3 session = session();
        GanttTask pour = (GanttTask) session.getMilestones().get(0).getTasks().get(0);
        Sphere drawing = new Sphere(null, null);
        drawing.setRadius(2.5, false);
        Activity activity = pour.addSegment(drawing, false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        activity.save(new DataOutputStream(bytes), "", "", false, null);

        Activity read = new Activity(session);
        read.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "", "", new Account(""));
        assertEquals(List.of("Pour"), read.getNames());
        assertEquals(2.5, ((Sphere) read.getDrawing()).distanceTo(5, 0, 0), 1e-9);
    }

    @Test
    void anActivityAskedForAnotherMethodWithoutParametersAnswersNull() {
        assertNull(new Activity(session()).evaluate("notes"));
    }

    @Test
    void anActivitysMenuLinksAPageCopyOfItsDrawingAsANewActivity() throws Exception {
        Session3 session = ScheduleWindowTest.window().getController();
        Spheroid drawing = new Spheroid();
        Activity activity = session.createActivity(drawing);
        MenuEntry link = activity.items(null).stream().filter(e -> e.getText().equals("Link page")).findFirst().orElseThrow();
        SwingUtilities.invokeAndWait(link.getAction()::run);

        Activity linked = session.getActivities().get(session.getActivities().size() - 1);
        assertNotSame(activity, linked);
        assertNotSame(drawing, linked.getDrawing());
        assertEquals(128, linked.getDrawing().getFillColor().getAlpha());
        assertFalse(drawing.isMovable());
        assertTrue(linked.getDrawing().isMovable());
    }
}
