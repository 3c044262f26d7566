package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The heights of a cloud give a zone per floor and one for the gap between floors. */
class ZoneBuilderTest {

    @Test
    void twoFloorsGiveThreeZones() {
        float[] floors = new float[3 * 2 * 21 * 21];
        int n = 0;
        for (int level = 0; level < 2; level++)
            for (int i = 0; i <= 20; i++)
                for (int j = 0; j <= 20; j++) {
                    floors[n++] = 0.2f * i;
                    floors[n++] = 3f * level;
                    floors[n++] = 0.2f * j;
                }
        TestCloud cloud = new TestCloud(floors) {
            @Override public int getLevel() { return 6; } // the depth of 0.1 m cells in the 4 m cube of the cloud
        };
        Account site = new Account("site");
        site.setModel(new Model3());
        site.setTree(new Tree(site.getContext()));
        site.setGeometry(new Geometry3() {
            @Override public DeviceQuery getRootNode() { return cloud; }
            @Override public double[] getBounds(boolean cubic) { return new double[] { 0, 0, 0, 4, 3, 4 }; }
            @Override public boolean isColoured() { return true; }
            @Override public void release() { }
        });
        Index index = new Index(null, true) {
            @Override public Geometry3 getLegacyTree() { return site.getGeometry(); }
            @Override public Account getRootNode() { return site; }
        };
        Session2.getInstance().getIndexes().add(index);
        try {
            Map<Account, List<DrawableItem>> zones = ZoneBuilder.groupZones(0.5);

            assertEquals(3, zones.get(site).size());
            assertNotNull(ZoneBuilder.toShape(zones.get(site).get(0), 0.5));
        } finally {
            Session2.getInstance().getIndexes().remove(index);
        }
    }
}
