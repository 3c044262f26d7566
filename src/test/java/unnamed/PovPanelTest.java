package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The panorama view switches between stations, keeps a back/forward history, picks and saves itself as XML. */
class PovPanelTest {

    @TempDir
    Path dir;
    AppContext4 app;
    Account site;

    @BeforeEach
    void setUp() {
        app = new AppContext4();
        app.getSettings().put("fov", 1.2);
        app.getSettings().put("imageMode", 1.0);
        site = new Account("site");
        Session2.getInstance().addSurface(site);
    }

    @AfterEach
    void tearDown() {
        Session2.getInstance().stop(site);
    }

    private Candidate2 station(String name) throws Exception {
        Path image = dir.resolve(name + ".jpg");
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", image.toFile());
        Candidate2 c = new Candidate2(image, "pano", true);
        MapDimensions map = new MapDimensions(dir.toString(), name, 32);
        map.setLayer(Category2.COLOR, new app.image.TextureRef(image, null, ColorMode.COLOR, null));
        c.setMapDimensions(map);
        site.getCatalog().add(c);
        return c;
    }

    @Test
    void switchesStationsAndMovesInItsHistory() throws Exception {
        Candidate2 a = station("a"), b = station("b");
        PovPanel pov = new PovPanel(null, app, true, true);
        pov.switchLocator(a, null, null, false, 1.0, null, null, true);
        assertSame(a, pov.getLocator());
        assertTrue(pov.isActiveFor(a));
        assertTrue(pov.getScene().getRenderView().getLayer().isComplete());

        pov.switchLocator(b, null, null, false, 1.0, null, null, true);
        assertFalse(pov.isActiveFor(a));
        assertArrayEquals(new String[] { "a" }, pov.getBackHistory());

        List<PropertyStore> asked = new ArrayList<>();
        app.addEventHandler((type, source) -> type == EventType.SET_POV_PANEL && asked.add((PropertyStore) source) ? source : null);
        pov.moveHistory(-5);
        assertSame(a, asked.get(0).get("locator"));
        assertEquals(0, pov.getHistoryIndex());
        assertArrayEquals(new String[] { "b" }, pov.getForwardHistory());

        Event2 hit = pov.pickAt(0, 0, FilterType.POINT_QUALITY, false, false, 0, false);
        assertSame(PickType.PANORAMIC, hit.getPickType());
        assertSame(b, hit.getObject());
    }

    @Test
    void showsATiledStationOnAGlobeOfTiles() throws Exception {
        Path image = dir.resolve("t.jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", image.toFile());
        Scene2 scene = new Scene2(dir.toString(), "t", 64);
        scene.setTileRows(2);
        scene.setLayer(Category2.COLOR, new app.image.TextureRef(image, null, ColorMode.COLOR, null));
        Candidate2 t = new Candidate2(image, "pano", true);
        t.setMapDimensions(scene);
        site.getCatalog().add(t);
        PovPanel pov = new PovPanel(null, app, true, true);
        pov.switchLocator(t, null, null, false, 1.0, null, null, true);

        GlobeTileLayer layer = (GlobeTileLayer) pov.getScene().getRenderView().getLayer();
        long end = System.currentTimeMillis() + 20000;
        while (layer.updater.pending == null && System.currentTimeMillis() < end)
            Thread.sleep(20); // the tiles load on their own; the updater is bound once they are built
        layer.updater.pending.get(20, TimeUnit.SECONDS);
        assertEquals(RenderContext.values().length * 4, layer.tiles.size());
        assertTrue(layer.tiles.stream().allMatch(tile -> tile.node.getParent() != null));
        assertTrue(layer.root.getParent() != null);
        layer.dispose();
    }

    @Test
    void savesAndLoadsItselfAsXml() throws Exception {
        Candidate2 c = station("c");
        PovPanel pov = new PovPanel(null, app, true, true);
        pov.switchLocator(c, null, null, false, 0.8, null, null, true);
        pov.getScene().setFov(0.8);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("views");
        pov.saveToXml(doc, root);
        Element saved = (Element) root.getFirstChild();
        assertEquals("c", XmlUtils.getTagValue(saved, "locator"));

        PovPanel loaded = new PovPanel(null, app, false, true);
        loaded.loadFromXml(saved, null);
        assertSame(c, loaded.getLocator());
        assertTrue(loaded.isOpen());
        assertEquals(0.8, loaded.getScene().getFov(), 1e-3);
    }

    @Test
    void dropsImageFilesAsAFolderWhereThePickHits() throws Exception {
        Candidate2 d = station("d");
        PovPanel pov = new PovPanel(null, app, true, true);
        pov.switchLocator(d, null, null, false, 1.0, null, null, true);
        DropTarget target = new DropTarget(pov, new DropTargetAdapter() {
            public void drop(DropTargetDropEvent e) {
            }
        });
        DropTargetDropEvent drop = new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY);
        Path photo = dir.resolve("photo.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", photo.toFile());

        assertTrue(pov.dropFiles(drop, List.of(photo.toFile(), dir.resolve("notes.txt").toFile()), null));
        List<ImageFolder> folders = new ArrayList<>();
        AppContext3.getAccount().getContext().forEachItem(i -> {
            if (i instanceof ImageFolder f && f.getLocator() == d)
                folders.add(f);
        });
        assertEquals(List.of(photo), folders.get(0).getImagePaths());
        assertEquals("photo", folders.get(0).getLabel());
        assertTrue(folders.get(0).getPosition() != null);
    }
}
