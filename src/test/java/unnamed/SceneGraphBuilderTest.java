package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.junit.jupiter.api.Test;

import geometry.Point32;
import geometry.Transform;

/** The spatial scene index returns the visible items, levels within a budget, range hits and debug boxes. */
class SceneGraphBuilderTest {

	/** A 1 m box item centered on (x, y, z). */
	private static TestChild boxAt(float x, float y, float z) {
		TestChild item = new TestChild(0) {
			@Override
			public void update() {
				bounds = new BoundingBox();
				bounds.add(new Point32(x - 0.5f, y - 0.5f, z - 0.5f));
				bounds.add(new Point32(x + 0.5f, y + 0.5f, z + 0.5f));
			}
		};
		item.update();
		return item;
	}

	@Test
	void visibleItemsAreCollected() {
		TestChild a = boxAt(-8, -8, -8), b = boxAt(8, 8, 8), hidden = boxAt(1, 1, 1);
		hidden.setVisible(false);
		SceneGraphBuilder index = new SceneGraphBuilder(List.<PickFilterType>of(a, b, hidden), 1.0, null);

		Pair<Set<Item>, Set<Item>[]> visible = index.collectVisible(new Component2());
		int budget = SceneGraphBuilder.maxBudget;
		SceneGraphBuilder.maxBudget = 1;
		Pair<Set<Item>, Set<Item>[]> withinBudget = index.collectVisible(new Component2());
		SceneGraphBuilder.maxBudget = budget;

		assertEquals(Set.of(a, b), visible.getKey());
		// a budget of one item stops above the level holding a and b
		assertTrue(withinBudget.getKey().isEmpty());
	}

	@Test
	void rangeQueryHitsTheItemsInTheFrustum() {
		TestChild near = boxAt(0, 0, 0), far = boxAt(50, 0, 0);
		SceneGraphBuilder index = new SceneGraphBuilder(List.<PickFilterType>of(near, far), 1.0, null);
		Transform worldToClip = new Transform();
		worldToClip.setIdentity();
		worldToClip.setScale(0.1);

		List<Event2> hits = index.collectRange(200, 100, null, new Frustum(worldToClip), item -> true, 0, 10, null, false);

		assertEquals(1, hits.size());
		assertSame(near, hits.get(0).getSource());
	}

	@Test
	void debugBoxesShowTheNodesHoldingItems() {
		SceneGraphBuilder index = new SceneGraphBuilder(List.<PickFilterType>of(boxAt(-8, -8, -8), boxAt(8, 8, 8)), 1.0, null);
		BranchGroup group = new BranchGroup();

		index.attachDebugNodes(group);

		assertEquals(2, group.numChildren());
	}
}
