package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

import geometry.Point3;
import javafx.util.Pair;

/** A pick in a 3D view hits the item in front of the eye and snaps to the item's nearest snap point. */
class PickSupportTest {

    /** A renderer showing {@code item} on every surface. */
    static TaskRunner.Node6 showing(Item item) {
        Updater updater = new Updater() {
            public void beginPass() {
            }

            public Map<Item, RenderNode> getNodes() {
                return Collections.singletonMap(item, null);
            }

            public int remove(List<Pair<Item, RenderNode>> pairs, boolean notify) {
                return 0;
            }

            public int add(Item i, int visited, boolean notify) {
                return visited;
            }

            public void finish() {
            }
        };
        return new TaskRunner.Node6() {
            public void begin() {
            }

            public Updater getUpdater(Transforms surface) {
                return updater;
            }
        };
    }

    @Test
    void picksTheItemAheadAndSnapsWithinTheTolerance() {
        Session2.getInstance().addSurface(new Account("picks"));
        Component2 view = new Component2(new AppContext4(), true, false, LayerType.VIEW3D);
        Sphere ball = new Sphere(null, null);
        ball.setCenter(new Point3(0, 0, -5), null, false);
        ball.setRadius(1, false);
        ball.update();
        view.getScene().setRenderer(showing(ball));

        PickOutcome exact = PickSupport.pickAt(0, 0, view.getScene(), null, true, false, true, 0.5, 100,
                FilterType.POINT_QUALITY, false);
        assertSame(ball, exact.selected);
        assertFalse(exact.snapped);
        assertEquals(new Point3(0, 0, -4), exact.point);

        PickOutcome snapped = PickSupport.pickAt(0, 0, view.getScene(), null, true, false, true, 2, 100,
                FilterType.POINT_QUALITY, false);
        assertTrue(snapped.snapped);
        assertEquals(Math.sqrt(2), snapped.point.distance(new Point3(0, 0, -4)), 1e-9);
        assertSame(ball, PickSupport.findTarget(snapped, view.getScene()));
    }

    @Test
    void aPickThatWaitsTooLongForItsLockGoesOnWithACloseableThatLeavesTheLock() throws Exception {
        PickLockFactory lock = PickLockFactory.create("pick", 50, false);
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        Thread other = new Thread(() -> {
            try (AutoCloseableLike mine = lock.acquire()) {
                held.countDown();
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        other.start();
        held.await();
        try (AutoCloseableLike late = lock.acquire()) {
            assertTrue(late instanceof NoOpCloseable);
        }
        assertTrue(lock.acquire() instanceof NoOpCloseable); // closing it left the other pick's lock held
        release.countDown();
        other.join();
        try (AutoCloseableLike free = lock.acquire()) {
            assertFalse(free instanceof NoOpCloseable);
        }
    }
}
