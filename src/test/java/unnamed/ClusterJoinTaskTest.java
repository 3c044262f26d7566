package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Point3;

/** Segments that continue one another are joined; the others keep their points. */
class ClusterJoinTaskTest {

    static Segment segment(Account site, double x0, double y0, double x1, double y1) {
        Segment s = new Segment(null, site);
        s.setPoints(List.of(new Point3(x0, y0, 0), new Point3(x1, y1, 0)));
        s.setRadius(0.1);
        return s;
    }

    @Test
    void continuingSegmentsAreJoined() {
        new AppContext4();
        Account site = new Account("site");
        Segment a = segment(site, 0, 0, 1, 0), b = segment(site, 1.3, 0, 2.3, 0), c = segment(site, 0, 5, 1, 5);

        new ClusterJoinTask(null, new ArrayList<>(List.of(a, b, c))).doInBackground();

        assertEquals(4, a.getPointCount());
        assertTrue(a.getPoint(0, false).x < 0 && a.getPoint(3, false).x > 2.3);
        assertEquals(new Point3(0, 5, 0), c.getPoint(0, false));
        assertEquals(new Point3(1, 5, 0), c.getPoint(1, false));
    }
}
