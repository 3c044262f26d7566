package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import geometry.Point3;

/** Isolate/exclude elements combine into one candidate predicate. */
class FilterGroupTest {

    private static final Account ACCOUNT = new Account("site");

    private static Sphere sphere(double x, double radius) {
        Sphere s = new Sphere(null, ACCOUNT);
        s.setCenter(new Point3(x, 0, 0), null, false);
        s.setRadius(radius, false);
        return s;
    }

    private static Candidate at(double x) {
        return new Candidate(new Point3(x, 0, 0), 0);
    }

    @Test
    void isolatedMinusExcludedAndIntersection() {
        FilterGroup group = new FilterGroup();
        assertNull(group.buildPredicate(null, null));
        Sphere big = sphere(0, 5), hole = sphere(0, 1);
        group.addItem(big, ACCOUNT, ItemMode.ISOLATE);
        group.addItem(hole, ACCOUNT, ItemMode.EXCLUDE);
        assertEquals(1, group.countIsolated());
        assertEquals(1, group.countExcluded());

        Predicate<Candidate> shell = group.buildPredicate(null, null);
        assertTrue(shell.test(at(3)));
        assertFalse(shell.test(at(0.5)));
        assertFalse(shell.test(at(8)));

        group.removeByKey(hole);
        group.addItem(sphere(4, 2), ACCOUNT, ItemMode.ISOLATE);
        group.setMode(CombineMode.INTERSECTION);
        Predicate<Candidate> both = group.buildPredicate(null, null);
        assertTrue(both.test(at(4)));
        assertFalse(both.test(at(-3)));
        group.setMode(CombineMode.UNION);
        assertTrue(group.buildPredicate(null, null).test(at(-3)));
    }
}
