package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
	void onlyCheckedCandidatesGetATaskAndTheSequenceRunsThemAll() throws Exception {
		PropertyStore unchecked = new PropertyStore();
		PropertyStore checked = new PropertyStore();
		checked.put("selected", true);
		assertNull(TargetFinder.buildResult(List.of(node("a")), List.of(unchecked), "p", null, null));

		MultiValueStore report = new MultiValueStore();
		TaskSequence run = TargetFinder.buildResult(List.of(node("a"), node("b"), node("c")),
				List.of(unchecked, checked, checked), "p", null, report);
		assertEquals(List.of("b", "c"), run.getNames());
		assertEquals(2, run.getJobs().size());

		List<Event2> events = new CopyOnWriteArrayList<>();
		run.addListener(events::add);
		assertEquals(1, run.runFirst());
		long end = System.currentTimeMillis() + 10_000;
		while (events.stream().noneMatch(e -> e.getProperties().get("mode").equals(3)) && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals("p: b\np: c\n", report.toText());
		for (Event2 e : events)
			assertSame(run, e.getProperties().get("sequence"), TaskSequence.describe(e));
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
