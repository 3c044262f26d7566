package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geometry.Point3;
import geometry.Vector3;

/** The walk view switches between flying and walking, snaps the eye onto the floor and saves itself as XML. */
class WalkViewPanelTest {

    /** A floor at height {@code y}: the top of a wide flat cylinder shown in {@code view}. */
    private static void addFloor(WalkViewPanel view, double y) {
        GeometryMarker floor = new GeometryMarker(null, null);
        floor.setAxis(new Point3(0, y - 1, 0), new Point3(0, y, 0), 40);
        view.getScene().setRenderer(PickSupportTest.showing(floor));
    }

    @Test
    void walksOnTheFloorAndTogglesBackToFlying() {
        Counter.setCount(Counter.getCount() + 1); // a used program: the views set their guard state back
        WalkViewPanel view = new WalkViewPanel(new AppContext4(), ViewMode.AUTOMATIC, false, "walk");
        assertFalse(view.isWalking());
        view.toggleWalk();
        assertTrue(view.isWalking() && view.canWalk());
        view.toggleWalk();
        assertFalse(view.isWalking());

        Session2.getInstance().addSurface(new Account("walk"));
        addFloor(view, 2);
        view.getScene().setPosition(1, 7, 1, null);
        assertTrue(view.snapToFloor());
        assertEquals(new Point3(1, 2 + Navigator.getHeight(), 1).distance(view.getScene().getPoint(null)), 0, 1e-4);
        view.getScene().setPosition(30, 7, 30, null);
        assertFalse(view.snapToFloor()); // no floor below
    }

    @Test
    void savesAndLoadsItsCameraAsXml() throws Exception {
        WalkViewPanel view = new WalkViewPanel(null, ViewMode.AUTOMATIC, false, "walk");
        view.getScene().moveCamera(new Point3(1, 2, 3), null, new Point3(4, 2, 3), null, false, false);
        view.getScene().setFontSize(14f);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("views");
        view.saveXml(doc, root);
        Element saved = (Element) root.getFirstChild();
        assertEquals("fly", XmlUtils.getTagValue(saved, "mode"));

        WalkViewPanel loaded = new WalkViewPanel(null, ViewMode.AUTOMATIC, false, "other");
        loaded.loadXml(saved, null);
        assertEquals(0, loaded.getScene().getPoint(null).distance(new Point3(1, 2, 3)), 1e-3);
        Vector3 direction = loaded.getScene().getDirection();
        assertEquals(1, direction.x, 1e-3);
        assertEquals(14f, loaded.getScene().getFontSize(), 1e-3);
    }
}
