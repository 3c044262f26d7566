package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

class TimelineTest {

    /** Records what the timeline tells its listeners. */
    static class Recorder implements TimelineListener {
        final List<Object> events = new ArrayList<>();

        @Override
        public void onTick(long currentMillis, long playheadMillis) {
            events.add(playheadMillis);
        }

        @Override
        public void onModeChanged(PlaybackMode mode) {
            events.add(mode);
        }

        @Override
        public void reset() {
            events.add("reset");
        }
    }

    private static Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    @Test
    void tickMovesThePlayheadBySpeedAndPausesAtTheRangeEnd() throws InterruptedException {
        Timeline timeline = new Timeline(0);
        Recorder recorder = new Recorder();
        timeline.addListener(recorder);
        timeline.setTimeUnit(Unit.SECONDS);
        timeline.setSpeed(60);
        timeline.setPlayhead(at(1_000_000));
        timeline.setRangeStart(at(0));
        timeline.setRangeEnd(at(1_000_000 + 60));
        timeline.setStopped(false);
        timeline.setPaused(false);
        recorder.events.clear();
        Thread.sleep(20);
        timeline.run();
        long moved = timeline.getPlayhead().getTimeInMillis() - 1_000_000;
        assertTrue(moved >= 60 * 20, "playhead moved " + moved);
        assertTrue(timeline.isPaused());
        assertEquals(List.of(PlaybackMode.PAUSE, 1_000_000 + moved), recorder.events);
    }

    @Test
    void backwardStopsAtRangeStartAndNoTicksWhileStopped() throws InterruptedException {
        Timeline timeline = new Timeline(0);
        Recorder recorder = new Recorder();
        timeline.addListener(recorder);
        timeline.setTimeUnit(Unit.MILLISECONDS);
        timeline.setSpeed(1000);
        timeline.setDirection(PlaybackMode.BACKWARD);
        timeline.setPlayhead(at(5_000));
        timeline.setRangeStart(at(4_999));
        timeline.setRangeEnd(at(10_000));
        Thread.sleep(5);
        timeline.run();
        assertEquals(5_000, timeline.getPlayhead().getTimeInMillis());
        assertTrue(recorder.events.isEmpty());
        timeline.setStopped(false);
        timeline.setPaused(false);
        Thread.sleep(5);
        timeline.run();
        assertTrue(timeline.getPlayhead().getTimeInMillis() < 4_999);
        assertTrue(timeline.isPaused());
        timeline.setStopped(true);
        assertEquals("reset", recorder.events.get(recorder.events.size() - 2));
        assertFalse(timeline.removeListener(new Recorder()));
    }
}
