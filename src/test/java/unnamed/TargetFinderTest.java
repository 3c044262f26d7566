package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import geometry.Matrix3;
import geometry.Point32;

import org.junit.jupiter.api.Test;

class TargetFinderTest {

	private static Node4 node(String id) {
		Node4 n = new Node4();
		n.setName(id);
		return n;
	}

	@Test
	void onlyCheckedCandidatesGetATask() {
		PropertyStore unchecked = new PropertyStore();
		PropertyStore checked = new PropertyStore();
		checked.put("", true); // the check box key is a lost text: it reads ""
		assertNull(TargetFinder.buildResult(List.of(node("a")), List.of(unchecked), "p", null, null));

		TaskSequence run = TargetFinder.buildResult(List.of(node("a"), node("b")), List.of(unchecked, checked), "p",
				null, new MultiValueStore());
		assertEquals(List.of("b"), run.getNames());
		assertEquals(1, run.getJobs().size());
	}

	private static Candidate2 candidate(String name, double x) {
		Candidate2 c = new Candidate2(name);
		c.setObserver(new App.Coordinates(x, 0, 0));
		return c;
	}

	@Test
	void closestFacingObjectsComeFirst() {
		Catalog catalog = new Catalog();
		catalog.add(candidate("far", -5));
		catalog.add(candidate("near", -2));
		catalog.add(candidate("behind", 3));
		List<String> keys = TargetFinder.pickClosest("t", new Point32(0, 0, 0), new Matrix3(-1, 0, 0),
				new ArrayList<>(), 10, catalog, new MultiValueStore());
		assertEquals(List.of("near", "far"), keys);
	}
}
