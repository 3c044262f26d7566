package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The generic tab tree table: a SimpleTreeTable over a TabSource's tree of Node3 nodes. */
class SimpleTreeTableTest {

    /** A node holding a plain value. */
    static class Leaf extends Node3 {
        Object value;

        Leaf(EventSource source, Object value) {
            super(source);
            this.value = value;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    /** A source whose nodes are leaves, observed by the tables added to it. */
    static class Source extends EventSource {
        Source() {
            model = new Leaf(this, null);
        }

        Node3 findChild(Object value) {
            return new Leaf(this, value);
        }

        protected void invalidate() {
        }

        public EventObserver[] getChildren() {
            return listeners.getListeners(SimpleTreeTable.class);
        }

        void remove(Object value) {
            fireRemoved(List.of(value));
        }
    }

    @Test
    void showsTheSourcesNodesAndFollowsTheirChanges() {
        Source source = new Source();
        source.getPrimary();
        source.model.addValue("a");
        source.model.addValue("b");
        Node3 b = source.model.findNode("b");
        assertEquals("b", b.getValue());
        assertSame(source.model, b.getParent());
        assertTrue(source.model.items(this).isEmpty());

        PropertyStore columns = new PropertyStore();
        columns.put("value", "");
        SimpleTreeTable table = new SimpleTreeTable(source, columns, new PropertyStore(), "Tab");
        source.addListener(table);
        assertEquals(2, table.getRowCount());
        assertEquals("b", table.getValueAt(1, 0));

        source.dispatchEvent(new DataHolder(EventSource.KEY_ITEMS, List.of()));
        assertEquals(2, table.getRowCount());
        source.remove("a");
        assertEquals(1, table.getRowCount());
        assertNull(source.model.findNode("a"));
    }
}
