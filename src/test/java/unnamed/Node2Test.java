package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

/** The generic model node tree (Node2) and a node placed by a transform (DocumentNode). */
class Node2Test {

    private static Node2 node(String name) {
        Node2 node = new Node2();
        node.setName(name);
        return node;
    }

    @Test
    void treeFindsMovesAndFlattensItsNodes() {
        Node2 root = node("root"), a = node("a"), b = node("b"), c = node("c");
        root.addChild(a);
        root.addChild(b);
        b.addChild(c);

        assertSame(b, root.findChild("b", false));
        assertNull(root.findChild("c", false));
        assertSame(c, root.findChild("c", true));
        assertEquals(List.of(a, b, c), root.getAllChildren());
        assertEquals(List.of(root, a, b, c), root.flatten(true));
        assertEquals(List.of("b", "c"), c.getAncestorNames());

        c.moveTo(a);
        assertSame(a, c.getParent());
        assertTrue(b.getChildren().isEmpty());
        assertSame(root, c.getRoot());
        root.removeAllChildren();
        assertNull(a.getParent());
        assertTrue(root.getChildren().isEmpty());
    }

    @Test
    void documentNodeMovesByItsTransform() {
        DocumentNode node = new DocumentNode();
        assertEquals(new Vector3d(), node.getNode());
        node.applyTransform(1f, 2f, 3f, false);
        node.applyTransform(1.0, 1.0, 1.0, true);
        assertEquals(new Vector3d(2, 3, 4), node.getNode());
    }
}
