package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.junit.jupiter.api.Test;

/** Drag and drop of tree nodes through NodeTransferable. */
class NodeTransferableTest {

    /** A node that includes and overlaps only its parent. */
    public static class Node implements Exportable {
        final Node parent;

        Node(Node parent) {
            this.parent = parent;
        }

        public String getName() {
            return "node";
        }

        public boolean hasContent() {
            return parent != null;
        }

        public boolean includes(Exportable other) {
            return other == parent;
        }

        public boolean overlaps(Exportable other) {
            return other == parent;
        }
    }

    /** A node that gives its values itself. */
    static class ValueNode extends Node implements Accessor {
        ValueNode() {
            super(null);
        }

        public Object getValue(String name) {
            return "value of " + name;
        }
    }

    @Test
    void transferableGivesItselfForItsFlavorOnlyAndAsksItsNode() throws Exception {
        Node root = new Node(null);
        NodeTransferable parent = new NodeTransferable(root);
        NodeTransferable child = new NodeTransferable(new Node(root));
        assertSame(child, child.getTransferData(NodeTransferable.DATA_FLAVOR));
        assertThrows(UnsupportedFlavorException.class, () -> child.getTransferData(DataFlavor.stringFlavor));
        assertTrue(child.hasContent());
        assertTrue(child.includes(parent));
        assertTrue(child.overlaps(parent));
        assertFalse(child.includes(null));
        assertFalse(parent.includes(child));
        assertFalse(new NodeTransferable(null).overlaps(parent));
        assertSame(root, ((Node) child.clone().getNode()).parent);
    }

    @Test
    void getDataAsksAccessorsAndResolvesPropertiesOfOtherNodes() throws Exception {
        assertEquals("value of k", new NodeTransferable(new ValueNode()).getData("k"));
        assertEquals("node", new NodeTransferable(new Node(null)).getData("name"));
        assertEquals(null, new NodeTransferable(null).getData("name"));
    }
}
