package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Point32;

/** Face flags of the leaves -> corner points and their count. */
class OctNodeTest {

	@Test
	void leafFlagsGiveCornerPointsThroughTheTree() {
		OctNode leaf = new OctNode();
		leaf.key = "a";
		leaf.flags = (byte) (1 | 1 << 7);
		OctNode root = new OctNode();
		root.children = new ArrayList<>(List.of(leaf));

		List<Point32> corners = root.getCorners(0f, 0f, 0f, 8f);
		assertEquals(List.of(new Point32(3f, 3f, 3f), new Point32(1f, 1f, 1f)), corners);
		assertEquals(2, root.countFlags());
		assertNull(new OctNode().getCorners(0f, 0f, 0f, 8f));
	}
}
