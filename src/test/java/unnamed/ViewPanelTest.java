package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import bibliothek.gui.DockController;
import bibliothek.gui.dock.StackDockStation;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/** The POV dock panel shows the view's history on its undo button, flips the view and restores it from XML. */
class ViewPanelTest {

    @TempDir
    Path dir;

    @Test
    void showsHistoryFlipsAndRestoresFromXml() throws Exception {
        DockableBase.reset(); // the guard value that other parts may leave set
        AppContext4 app = new AppContext4();
        app.getSettings().put("fov", 1.2);
        app.getSettings().put("imageMode", 1.0);
        Account site = new Account("site");
        Session2.getInstance().addSurface(site);
        Candidate2 a = station(site, "a"), b = station(site, "b");
        PovPanel pov = new PovPanel(null, app, true, true);
        pov.switchLocator(a, null, null, false, 1.0, null, null, true);
        pov.switchLocator(b, null, null, false, 0.7, null, null, true);

        ViewPanel panel = new ViewPanel(new AppHost(new Controller()), 1, "pov");
        panel.setViewer(pov);
        panel.onEvent(new Event2(pov, EventType2.EVT_TYPE_HISTORY_CHANGE));
        SimpleButtonAction undo = (SimpleButtonAction) panel.getLocalActionOffers().getDockAction(7);
        assertTrue(undo.isEnabled());
        assertTrue(undo.getText().endsWith("a"));

        panel.flipAction.setSelected(true);
        assertTrue(pov.isFlipped());
        panel.flipAction.setSelected(false);
        assertFalse(pov.isFlipped());

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("views");
        pov.saveToXml(doc, root);
        pov.getScene().setFov(1.5);
        StackDockStation station = new StackDockStation();
        new DockController().add(station);
        station.drop(panel);
        assertTrue(panel.load((Element) root.getFirstChild(), null));
        assertEquals(0.7, pov.getScene().getFov(), 1e-3);
        assertSame(b, pov.getLocator());
        Session2.getInstance().stop(site);
    }

    private Candidate2 station(Account site, String name) throws Exception {
        Path image = dir.resolve(name + ".jpg");
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", image.toFile());
        Candidate2 c = new Candidate2(image, "pano", true);
        MapDimensions map = new MapDimensions(dir.toString(), name, 32);
        map.setLayer(Category2.COLOR, new app.image.TextureRef(image, null, ColorMode.COLOR, null));
        c.setMapDimensions(map);
        Entity record = new Entity();
        record.owner = new DockItem("site", dir);
        c.attach(record);
        site.getCatalog().add(c);
        return c;
    }
}
