package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A node's context menu shows it, files it under a category and (de)activates it; the evaluators look up its values. */
class OwnerMenuBuilderTest {

    @Test
    void menuFilesTheNodeAndEvaluatorsLookUpValues() {
        new AppContext4();
        Node4 node = new Node4();
        node.setActive(true, false);
        Node4.categories = new String[] { "wall", "", "floor" };
        Host host = new Host() {
            public Object getContext() { return new PropertyStore(); }
            public Actions getActions() { return null; }
            public void update(Node4 n) { }
        };
        List<MenuEntry> items;
        try {
            items = new OwnerMenuBuilder(host, node).items(null);
        } finally {
            Node4.categories = null;
        }
        assertEquals("Show", ((MenuItem) items.get(0)).getText());
        MenuItem floor = (MenuItem) items.stream().filter(i -> "floor".equals(i.getText())).findFirst().get();
        floor.actionPerformed(null);
        assertEquals("floor", node.getCategory());
        MenuItem active = (MenuItem) items.get(items.size() - 1);
        assertEquals("Deactivate", active.getText());
        active.actionPerformed(null);
        assertFalse(node.isActive());

        Item item = new GeometryMarker();
        item.setName("pipe", false);
        item.setAttribute("material", "steel", false);
        StatisticsProvider stats = new StatisticsProvider(null, item);
        assertEquals("pipe", stats.evaluate("name"));
        assertEquals("steel", stats.lookupString("material"));
    }

    @Test
    void aRightClickOnAPeriodsDrawingOffersItsMenuWhoseZoneEntrySelectsAZoneAroundIt() throws Exception {
        AppContext2 window = ScheduleWindowTest.window();
        Session3 session = ScheduleWindowTest.loadSample(window);
        Sphere drawing = (Sphere) session.getActivities().get(0).getDrawing();
        drawing.setRadius(1, false);
        drawing.update();
        ListTree periods = ModalDriver.find(window.getTabs(), ListTree.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            try {
                Rectangle cell = periods.getCellRect(0, 2, true); // the first activity of the period
                periods.dispatchEvent(new MouseEvent(periods, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                        cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
                JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
                assertEquals("Show", ((JMenuItem) menu.getComponent(0)).getText());
                for (Component entry : menu.getComponents())
                    if (entry instanceof JMenuItem item && "Create zone".equals(item.getText()))
                        item.doClick();
            } finally {
                MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        });
        Item zone = AppContext4.getInstance().getSelection();
        assertInstanceOf(OctreeContext.class, zone);
        assertEquals(-1.5, BoundingBox.toBlock(zone.getBounds()).getMin().x, 1e-6);
    }
}
