package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The property tree: built from entries (title, owner's title as value), searched by name, exported, with listeners. */
class PropertyTreeTest {

	private static RotationFileEditor entry(String title, String owner) {
		RotationFileEditor e = new RotationFileEditor();
		e.title = title;
		e.value = owner;
		return e;
	}

	@Test
	void loadHangsEachEntryUnderItsOwner() {
		RotationFileEditor top = entry("top", null), child = entry("child", "top"), leaf = entry("leaf", "child");
		PropertyTree tree = new PropertyTree("owner");
		tree.load(new ArrayList<>(List.of(leaf, top, child)));

		PropertyNode found = tree.getNode("leaf");
		assertEquals("child", found.getOwner());
		assertNotNull(tree.getNode("top").findChildByName("leaf"));
		assertNull(tree.getNode("child").findChildByName("top"));
		assertTrue(tree.getSnapshot().contains(found));
		assertSame(child, tree.findChildByName("child"));
		assertNull(tree.findChildByName("none"));
	}

	@Test
	void emptyTreeFindsNothingAndTakesAListenerOnce() {
		PropertyTree tree = new PropertyTree(null);
		tree.load(new ArrayList<>());
		assertNull(tree.findChildByName("x"));
		TreeListener listener = new TreeListener() {
			public void onNodeInserted(ModelEvent e) { }
			public void onNodeUpdated(ModelEvent e) { }
			public void onNodeDeleted(ModelEvent e) { }
			public void onNodeLoaded(ModelEvent e) { }
			public void onNodeMoved(ModelEvent e) { }
		};
		tree.addChangeListener(listener);
		tree.addChangeListener(listener);
		assertEquals(1, tree.getChangeListeners().length);
	}
}
