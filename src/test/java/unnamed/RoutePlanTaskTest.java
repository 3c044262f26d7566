package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Point3;
import geometry.Vector3;

/** A route is planned for each target; targets that an earlier route already reaches get none of their own. */
class RoutePlanTaskTest {

    @Test
    void skipsTargetsThatAnEarlierRouteReaches() {
        float[] floor = new float[3 * 51 * 51];
        int n = 0;
        for (int i = 0; i <= 50; i++)
            for (int j = 0; j <= 50; j++) {
                floor[n++] = -0.49f + 0.02f * i;
                floor[n++] = -0.49f + 0.02f * j;
                floor[n++] = 0;
            }
        Geometry3 cloud = new TestCloud(floor).geometry();
        new AppContext4();
        Account site = new Account("site");
        site.getIndexes().put("floor", new Index(null, true) {
            @Override public Geometry3 getLegacyTree() { return cloud; }
        });
        site.setModel(new Model3());
        site.setTree(new Tree(site.getModel().getRoot(true).getContext()));
        Session2.getInstance().addSurface(site);
        try {
            List<Triple<Point3, Vector3, Account>> targets = new ArrayList<>();
            for (Point3 p : List.of(new Point3(0.01, 0.01, 0.1), new Point3(0.5, 0.0, 0.0), new Point3(0.21, 0.31, 0.1))) {
                Triple<Point3, Vector3, Account> t = new Triple<>(p);
                t.setSecond(new Vector3(0, 0, -1));
                t.setThird(site);
                targets.add(t);
            }
            new RoutePlanTask(site, targets, new ArrayList<>(), false, 0, false, false, false, false, false, false, null)
                    .doInBackground();
            assertEquals(2, site.getModel().getDefaultGroup().getItems().size());
        } finally {
            Session2.getInstance().stop(site);
        }
    }
}
