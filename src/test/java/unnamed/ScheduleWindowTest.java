package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The schedule window: its tabs, filter bars, tree tables and timeline over its session. */
class ScheduleWindowTest {

    /** The schedule window, made once for all tests. */
    static AppContext2 window() throws Exception {
        if (AppContext2.getInstance() == null)
            SwingUtilities.invokeAndWait(() -> new AppContext2(new Controller(), new PropertyStore()));
        return AppContext2.getInstance();
    }

    /** Loads the milestone of {@link ScheduleModelTest#session()} into the window's session, its tasks linked to a drawing. */
    static Session3 loadSample(AppContext2 window) throws Exception {
        Session3 session = window.getController();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("\n");
        ScheduleModelTest.session().getMilestones().get(0).write(out);
        SwingUtilities.invokeAndWait(() -> {
            try {
                session.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            List<Element3> tasks = session.getMilestones().get(0).getTasks();
            tasks.get(0).linkTo(tasks.get(1));
            Sphere drawing = new Sphere(null, null);
            ((GanttTask) tasks.get(0)).addSegment(drawing, true);
            ((GanttTask) tasks.get(1)).addSegment(drawing, true);
        });
        for (int i = 0; i < 3; i++) // the tree tables update in events they post in turn
            SwingUtilities.invokeAndWait(() -> { });
        return session;
    }

    /** {@code value} read on the event thread, where the tables change. */
    static <T> T onEdt(Callable<T> value) throws Exception {
        Object[] read = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                read[0] = value.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T result = (T) read[0];
        return result;
    }

    @Test
    void ganttViewFollowsItsViewportAndRefreshesOnResizeAndFocus() throws Exception {
        AppContext2 window = window();
        DateMath view = window.getMainView();
        List<java.awt.Component> invalid = new ArrayList<>(), dirty = new ArrayList<>();
        RepaintManager repaints = RepaintManager.currentManager(view);
        SwingUtilities.invokeAndWait(() -> {
            window.getMainScroll().getViewport().setExtentSize(new Dimension(123, 45));
            assertEquals(new Dimension(123, 45), view.viewRect.getSize());
            RepaintManager.setCurrentManager(new RepaintManager() {
                @Override
                public void addInvalidComponent(JComponent c) {
                    invalid.add(c);
                }

                @Override
                public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                    dirty.add(c);
                }
            });
            view.dispatchEvent(new ComponentEvent(view, ComponentEvent.COMPONENT_RESIZED));
            assertTrue(invalid.contains(view));
            dirty.clear();
            for (FocusListener focus : view.getFocusListeners())
                focus.focusGained(new FocusEvent(view, FocusEvent.FOCUS_GAINED));
            RepaintManager.setCurrentManager(repaints);
        });
        assertEquals(List.of(window.getMainScroll()), dirty); // the viewport repaints through its scroll pane
    }

    @Test
    void showsItsTabsFilterBarsAndTablesOverTheSessionWithItsTimeline() throws Exception {
        AppContext2 window = window();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < window.getTabs().getTabCount(); i++)
            titles.add(window.getTabs().getTitleAt(i));
        assertEquals(List.of("Gantt", "Content", "Periods", "Entries", "Results", "Activities", "Events", "Project",
                "Library", "Selection"), titles);
        assertEquals(8, ModalDriver.find(window.getTabs(), FilterPanel3.class).size());

        loadSample(window);
        assertEquals(3, (int) onEdt(() -> window.getSixthTable().getRowCount()));
        assertEquals("Cure", onEdt(() -> window.getSixthTable().getValueAt(2, 0)));
        assertEquals(1, (int) onEdt(() -> window.getThirdTable().getRowCount()));
        assertEquals(1, window.getController().getPeriodGroup().getEntries().size());

        SwingUtilities.invokeAndWait(window::updateClock);
        assertEquals(ScheduleModelTest.at(8), window.getScheduler().getRangeStart());
        assertEquals(ScheduleModelTest.at(12), window.getScheduler().getRangeEnd());
        assertSame(window.getScheduler(), window.clockPanel.timeline);
        SwingUtilities.invokeAndWait(() -> window.getTabs().setSelectedIndex(6));
        assertNotNull(window.syncButton.getToolTipText());

        SwingUtilities.invokeAndWait(() -> new ActionHandler8(window, "", window).actionPerformed(null));
        ActionTable picker = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof JFrame j && f.isShowing() && !ModalDriver.find(j.getContentPane(), ActionTable.class).isEmpty())
                picker = ModalDriver.find(j.getContentPane(), ActionTable.class).get(0);
        assertEquals(1, picker.getRowCount());
        assertEquals(" Pour", picker.getValueAt(0, 1));
        assertEquals(" Cure", picker.getValueAt(0, 2));
        SwingUtilities.getWindowAncestor(picker).dispose();
    }

    @Test
    void aFilterBarShowsOnlyTheMatchingRowsOfItsTable() throws Exception {
        AppContext2 window = window();
        loadSample(window);
        EventTreeTable table = window.getSixthTable();
        FilterPanel3 bar = ModalDriver.find(window.getTabs(), FilterPanel3.class).stream()
                .filter(b -> List.of(b.getFilterListeners()).contains(table)).findFirst().orElseThrow();
        SwingUtilities.invokeAndWait(() -> {
            bar.searchField.setText("cur");
            bar.onTextEdited();
        });
        assertEquals(2, (int) onEdt(table::getRowCount));
        assertEquals("Cure", onEdt(() -> table.getValueAt(1, 0)));
        SwingUtilities.invokeAndWait(bar::reset);
        assertEquals(3, (int) onEdt(table::getRowCount));
    }
}
