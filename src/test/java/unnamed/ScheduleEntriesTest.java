package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jogamp.vecmath.Point2f;
import org.junit.jupiter.api.Test;

/** Schedule entries with items, their durations, their bars on a time line, their export as bundles. */
class ScheduleEntriesTest {

    private static final long MINUTE = 60000L;

    private static Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    private static TimeEntry entry(String label, long start, long end) {
        TimeEntry e = new TimeEntry(new Session3());
        e.setLabel(label);
        e.setStart(at(start));
        e.setEnd(at(end));
        return e;
    }

    @Test
    void entriesAreBoundAndExported() {
        long t0 = 1_700_000_000_000L;
        TimeEntry a = entry("a", t0, t0 + 36 * 60 * MINUTE);
        TimeEntry b = entry("b", t0, t0 + MINUTE);
        Item2 x = new Item2("x", "k");
        assertTrue(a.addItem(x));
        assertFalse(a.addItem(x));
        assertEquals(1.5, a.getDurationDays(), 1e-9);
        assertEquals("ax1.5", a.describe());

        EntryGroup group = new EntryGroup(null);
        assertTrue(group.export().isEmpty());
        group.setEntries(new ArrayList<>(List.of(a, b)));
        Bundle out = group.export();
        assertEquals(2, group.getBindings().size());
        for (Binding4 binding : group.getBindings())
            assertTrue(out.contains(binding));
        assertEquals("b", group.getBindings().get(1).resolveText("label"));
        assertEquals(List.of(a), group.getEntriesWith(x));
    }

    @Test
    void itemBarsAreDrawnAndHit() {
        long t0 = 1_700_000_000_000L;
        TimeEntry a = entry("a", t0 - 20 * MINUTE, t0 + 30 * MINUTE);
        Item2 row = new Item2("r", "k");
        row.setOffset(10);
        a.addItem(row);
        Context3 view = new Context3();
        view.zone = MINUTE;
        view.height = 40;
        BufferedImage img = new BufferedImage(200, 60, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        Result2 result = new Result2();
        // 200 px wide, centred on t0, one minute per pixel: the bar on the row at y 10 spans x 80..130, y 20..40
        assertFalse(a.drawItems(false, new App.Point2(new Point2f(50, 30)), g, at(t0), view, result, 200));
        assertNull(result.entries);
        assertTrue(a.drawItems(false, new App.Point2(new Point2f(100, 30)), g, at(t0), view, result, 200));
        assertEquals(List.of(a), result.entries);

        assertFalse(a.drawItems(true, new App.Point2(new Point2f(100, 30)), g, at(t0), view, result, 200));
        assertEquals(new Color(200, 100, 0).getRGB(), img.getRGB(100, 30));
        assertEquals(0, img.getRGB(100, 17));
        assertEquals(0, img.getRGB(60, 30));

        result.selection = List.of(a);
        a.drawItems(true, new App.Point2(new Point2f(100, 30)), g, at(t0), view, result, 200);
        assertEquals(new Color(250, 150, 0).getRGB(), img.getRGB(100, 17));

        TimeEntry late = entry("late", t0 + 200 * MINUTE, t0 + 300 * MINUTE);
        late.addItem(row);
        assertFalse(late.drawItems(false, new App.Point2(new Point2f(100, 30)), g, at(t0), view, result, 200));
        g.dispose();
    }
}
