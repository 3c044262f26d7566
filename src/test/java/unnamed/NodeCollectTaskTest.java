package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

/** The solid cells of the ring of nodes below the radius's level become a mesh item. */
class NodeCollectTaskTest {

    @Test
    void theSolidCellsOfTheRingBecomeAMesh() {
        float[] block = new float[3 * 24 * 24 * 24];
        int n = 0;
        for (int i = 0; i < 24; i++)
            for (int j = 0; j < 24; j++)
                for (int k = 0; k < 24; k++) {
                    block[n++] = 0.0125f + 0.025f * i;
                    block[n++] = 0.0125f + 0.025f * j;
                    block[n++] = 0.0125f + 0.025f * k;
                }
        TestCloud ring = new TestCloud(block) {
            @Override public int getLevel() { return 1; }
        };
        TestCloud root = new TestCloud() {
            @Override public void visit(TraversalOrder order, Predicate<DeviceQuery> visitor) {
                if (visitor.test(this))
                    ring.visit(order, visitor);
            }
        };
        Account site = new Account("site");

        new NodeCollectTask(null, root.geometry(), 0.1, site).doInBackground();

        List<Item> items = new ArrayList<>();
        site.getContext().forEachItem(items::add);
        // 6 x 6 x 6 cells hold points; the 4 x 4 x 4 inside them are solid: 6 sides of 16 squares of 4 corners
        assertEquals(6 * 16 * 4, ((MeshItem) items.get(0)).getMesh().vertices.length);
    }
}
