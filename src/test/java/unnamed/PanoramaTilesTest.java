package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.TexCoord2f;
import org.junit.jupiter.api.Test;

import app.image.EvictingCache;
import geometry.AngularPoint;
import geometry.Transform;

/** Panorama sphere tiles, their image tiles and which of them are shown. */
class PanoramaTilesTest {

    /** A tile that only keeps its state. */
    static class Tile extends AnimatedNode {
        Tile(Layer layer, double key) {
            super("tile", layer);
            setSortKey(key);
        }

        @Override
        public void setState(Visibility mode) {
            state = mode;
        }

        @Override
        public void reset() {
        }

        @Override
        public void setBounds(float x, float y, float width, float height, float sortKey) {
        }
    }

    @Test
    void arcPatchLiesOnTheUnitSphere() {
        ArcShape arc = ArcShape.create(new Layer(), 1, 0, 4, 2f, CacheKind.COLOR);
        GeometryArray strip = (GeometryArray) ((Shape3D) arc.transform.getChild(0)).getGeometry();
        assertEquals(26 * 12, strip.getVertexCount());
        Point3d p = new Point3d();
        TexCoord2f t = new TexCoord2f();
        for (int i = 0; i < strip.getVertexCount(); i++) {
            strip.getCoordinate(i, p);
            assertEquals(1.0, Math.sqrt(p.x * p.x + p.y * p.y + p.z * p.z), 1e-6);
            strip.getTextureCoordinate(0, i, t);
            assertTrue(t.x >= 0 && t.x <= 0.125 + 1e-6 && t.y >= 0.25 - 1e-6 && t.y <= 0.5 + 1e-6);
        }
    }

    @Test
    void tileMapLayerHasAnArcPatchPerTileThatItsUpdaterPicksByViewDirection() {
        MapDimensions map = new MapDimensions("d", "p", 32);
        map.setTileRows(2);
        Candidate2 station = new Candidate2("pano");
        station.setMapDimensions(map);
        TileLayer updater = new TileLayer(new Component2());
        CacheSizes layer = new CacheSizes(station, null, updater);
        AnimatedNode[][] grid = layer.getTileGrid();
        assertEquals(4, grid.length);
        assertTrue(Arrays.stream(grid).flatMap(Arrays::stream)
                .allMatch(t -> t instanceof ArcShape && t.transform.getParent() == layer.root));

        updater.target = station;
        List<AnimatedNode> picked = new ArrayList<>();
        assertTrue(updater.collect(new Vec3(1, 0.5, 1), new AngularPoint(0, 0), picked, 0));
        assertEquals(Set.of(grid[1][0], grid[1][1], grid[2][0], grid[2][1]), new HashSet<>(picked));
    }

    @Test
    void wideImageIsCutInto2048PixelTiles() {
        BufferedImage image = new BufferedImage(3000, 1000, BufferedImage.TYPE_INT_RGB);
        Canvas3D canvas = new Canvas3D(SimpleUniverse.getPreferredConfiguration());
        TiledImageGroup tiles = new TiledImageGroup();
        BranchGroup group = tiles.createTiledGroup(true, EvictingCache.ImageLoader.load(image), canvas, 1.0, new Page(), null);
        assertEquals(2, group.numChildren());
        assertEquals(2048, ((Shape3D) group.getChild(0)).getAppearance().getTexture().getWidth());
        assertEquals(952, ((Shape3D) group.getChild(1)).getAppearance().getTexture().getWidth());
        assertTrue(tiles.isLeftDone());
    }

    @Test
    void onlyTilesTheCullerAcceptsAreShownUpToTheQuota() {
        Transform eye = new Transform();
        eye.setIdentity();
        Component2 view = new Component2();
        view.setScene(new Node5(null, Orientation.PERSPECTIVE, 200, 100, 0.01, eye));
        view.setViewpoint(Category2.DEFAULT, true, false);
        Layer layer = new Layer();
        List<Tile> all = List.of(new Tile(layer, 3), new Tile(layer, 1), new Tile(layer, 2));
        boolean[] accepts = { false };
        Scene2 culler = new Scene2("d", "f", 1) {
            @Override
            public boolean accepts(Category2 n) {
                return accepts[0];
            }
        };
        AbstractVisibilityUpdater updater = new AbstractVisibilityUpdater(view) {
            public void attach(Layer l) {
            }

            protected void clearTarget() {
            }

            protected boolean isReady() {
                return true;
            }

            protected Layer getTarget() {
                return layer;
            }

            protected ImageSource getCuller() {
                return culler;
            }

            protected boolean collect(Vec3 frustum, AngularPoint center, List<AnimatedNode> buffer, long tmp) {
                assertEquals(frustum.x / 2, frustum.y, 1e-9);
                buffer.addAll(all);
                return true;
            }
        };
        CacheSizes.set(false, 1); // a cube-map culler takes three times the quota
        try {
            assertFalse(updater.collectVisible(view, new AngularPoint(0, 0), 0));
            assertTrue(all.stream().allMatch(t -> t.state == Visibility.HIDDEN));

            accepts[0] = true;
            assertTrue(updater.collectVisible(view, new AngularPoint(0, 0), 0));
            assertEquals(List.of(all.get(1), all.get(2)), layer.getTiles());
            assertEquals(Visibility.HIDDEN, all.get(0).state);
        } finally {
            CacheSizes.set(false, 0);
        }
    }
}
