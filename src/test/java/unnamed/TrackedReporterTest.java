package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class TrackedReporterTest {

    @Test
    void trackedDetailsAndClampedProgress() {
        TrackedReporter reporter = new TrackedReporter(true, "task");
        reporter.report("points", "12");
        reporter.report("points", "13");
        assertEquals("points: 12\npoints: 13\n", reporter.getTracker().toText());
        assertTrue(reporter.setProgress(150f));
        assertEquals(100f, reporter.getProgress());
        assertFalse(reporter.setProgress(-1f));
        reporter.clear();
        assertEquals("", reporter.getTracker().toText());
        assertNull(new TrackedReporter().getTracker());
    }

    @Test
    void withoutAContextTheFactoryMakesAStandaloneReporter() throws ReflectiveOperationException {
        Field instance = AppContext4.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object context = instance.get(null);
        instance.set(null, null);
        try {
            Component3 component = ComponentFactory.createComponent("name", "text", 40f);
            assertEquals(40f, ((TrackedReporter) component).getProgress());
        } finally {
            instance.set(null, context);
        }
    }

    @Test
    void timerLapsAndRestarts() throws InterruptedException {
        TimerBase timer = new TimerBase();
        Thread.sleep(5);
        long start = timer.startTime;
        assertTrue(timer.getElapsed() >= 5);
        assertEquals(start, timer.startTime);
        long restarted = timer.restartTimer("lap", Long.MAX_VALUE);
        assertEquals(restarted, timer.startTime);
        assertTrue(timer.getElapsed() < 5_000);
    }
}
