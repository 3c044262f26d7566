package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import geometry.Transform;

import javafx.util.Pair;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TaskRunnerTest {

	/** Nodes shown for the test surface. */
	private final Map<Item, RenderNode> nodes = new ConcurrentHashMap<>();
	private final Transforms surface = new Transforms("site");
	private Node5 host;

	@BeforeEach
	void showTwoItems() {
		Transform identity = new Transform();
		identity.setIdentity();
		host = new Node5(null, Orientation.PERSPECTIVE, 10, 10, 1, identity);
		Updater updater = new Updater() {
			public void beginPass() {
			}

			public Map<Item, RenderNode> getNodes() {
				return nodes;
			}

			public int remove(List<Pair<Item, RenderNode>> pairs, boolean notify) {
				pairs.forEach(p -> nodes.remove(p.getKey()));
				return pairs.size();
			}

			public int add(Item item, int visited, boolean notify) {
				nodes.put(item, new RenderNode(item));
				return visited + item.getCount();
			}

			public void finish() {
			}
		};
		host.setRenderer(new TaskRunner.Node6() {
			public void begin() {
			}

			public Updater getUpdater(Transforms s) {
				return s == surface ? updater : null;
			}
		});
		Tree tree = new Tree();
		tree.setSceneGraph(new SceneGraphBuilder(new ArrayList<>(), 1.0, null));
		surface.setTree(tree);
		Session2.getInstance().addSurface(surface);
		for (int i = 0; i < 2; i++) {
			Item item = new GeometryMarker(null, new Account("site"));
			nodes.put(item, new RenderNode(item));
		}
	}

	@AfterEach
	void dropSurface() {
		Session2.getInstance().surfaces().remove(surface);
	}

	@Test
	void passDropsTheNodesOfItemsNoLongerVisible() throws Exception {
		TaskRunner runner = new TaskRunner(host, null);
		List<Long> progress = new ArrayList<>();
		int visited = runner.processBatch(runner.generation.get(), progress::add, System.nanoTime(), null);
		assertTrue(nodes.isEmpty());
		assertEquals(0, visited);
		assertEquals(List.of(0L, 1L, 2L, 0L), progress);
	}

	@Test
	void inactiveHostIsClearedAndOlderGenerationsAreCancelled() throws Exception {
		TaskRunner runner = new TaskRunner(host, null);
		runner.scheduleTask();
		long first = runner.generation.get();
		runner.pendingTask.get(5, TimeUnit.SECONDS);
		assertTrue(nodes.isEmpty());
		runner.scheduleTask();
		assertEquals(JobState.JOB_CANCELLED, runner.getJobState(first));
		assertEquals(JobState.JOB_ALIVE, runner.getJobState(runner.generation.get()));
		runner.executor.shutdownNow();
	}
}
