package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import geometry.Point3;

import org.junit.jupiter.api.Test;

/** The dock tree node types: a key-plan node bundles its owner's children; a record passes values to its candidate. */
class DockTreeNodesTest {

	@Test
	void keyPlanNodeBundlesItselfWithItsOwnersChildren() {
		DockItem owner = new DockItem("plan", null);
		Item2 first = new Item2("first", null), second = new Item2("second", null);
		owner.addChild(first);
		owner.addChild(second);
		KeyPlanNode node = new KeyPlanNode("key", owner);

		Bundle bundle = node.export(true);
		assertTrue(bundle.contains(node));
		assertTrue(bundle.contains(first) && bundle.contains(second));
		assertTrue(node.includes(second));
		assertEquals(KeyType.KEYPLAN.name(), node.getType());
		assertEquals("key", node.resolveProperty("name"));
		assertEquals("key", node.resolveProperty("userName"));
		assertEquals("", node.resolveProperty("title"));
	}

	@Test
	void recordPassesInputValuesToItsCandidateAndTellsTheFormerLevel() {
		Candidate2 candidate = new Candidate2("scan");
		DelegatingRecord record = new DelegatingRecord(null, candidate);
		Path source = Paths.get("pano.jpg");
		assertTrue(record.applyValue(InputProps.UHD_SOURCE, source, false));
		assertEquals(source, candidate.getValue(InputProps.UHD_SOURCE));

		List<Object> told = new ArrayList<>();
		record.addObserver(LevelProps.LEVEL, (o, value) -> told.add(value));
		assertTrue(record.applyValue(LevelProps.LEVEL, 2, true));
		assertTrue(record.applyValue(LevelProps.LEVEL, 5, true));
		assertFalse(record.applyValue(LevelProps.LEVEL, "high", true));
		assertEquals(5, record.getValue(LevelProps.LEVEL));
		assertEquals(Arrays.asList(null, 2), told);
	}

	@Test
	void recordsBoundToAParentStandForTheSameCandidateInItsFrame() {
		Candidate2 candidate = new Candidate2("scan");
		candidate.setObserver(new App.Coordinates(1, 2, 3));
		DelegatingRecord record = new DelegatingRecord(null, candidate);
		assertTrue(record.isRootResolved());
		assertTrue(record.ensureParent());
		assertTrue(record.isRootResolved());

		DelegatingRecord child = new DelegatingRecord(record);
		assertTrue(child.isRootResolved());
		assertEquals(new Point3(1, 2, 3), child.toWorld(0, 0, 0, true));
		assertEquals(new Point3(0, 0, 0), child.toView(1, 2, 3, true));
	}
}
