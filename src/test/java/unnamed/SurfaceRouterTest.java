package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Point3;
import geometry.Vector3;

/** The floor grown from a seed point is outlined by a route, added to the model. */
class SurfaceRouterTest {

    @Test
    void theFloorAroundTheSeedIsOutlined() {
        float[] floor = new float[3 * 51 * 51];
        int n = 0;
        for (int i = 0; i <= 50; i++)
            for (int j = 0; j <= 50; j++) {
                floor[n++] = -0.49f + 0.02f * i;
                floor[n++] = -0.49f + 0.02f * j;
                floor[n++] = 0;
            }
        Geometry3 cloud = new TestCloud(floor).geometry();
        Index index = new Index(null, true) {
            @Override public Geometry3 getLegacyTree() { return cloud; }
        };
        Account site = new Account("site");
        site.setModel(new Model3());
        Context2 context = site.getModel().getRoot(true).getContext();
        site.setTree(new Tree(context));
        Session2.getInstance().addSurface(site);
        try {
            assertNull(SurfaceRouter.execute(List.of(index), new Location(0.01, 0.01, 0.1), new Vector3(0, 0, -1), site, 2,
                    false, 0, null, null, context, 1));

            PolylineShape route = (PolylineShape) site.getModel().getDefaultGroup().getItems().get(0);
            Block around = new Block();
            route.outline().forEach(around::include);
            // the outline runs along the sides of the 5 cm cells that the floor's points fall in
            assertEquals(0, around.getMin().distance(new Point3(-0.5, -0.5, 0)), 0.06);
            assertEquals(0, around.getMax().distance(new Point3(0.5, 0.5, 0)), 0.06);
        } finally {
            Session2.getInstance().stop(site);
        }
    }
}
