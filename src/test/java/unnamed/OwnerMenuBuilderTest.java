package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 42: a node's context menu shows it, files it under a category and (de)activates it; the evaluators look up its values. */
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
}
