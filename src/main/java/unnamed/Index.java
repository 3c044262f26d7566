package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A spatial index that keeps its points in a point-cloud tree: the cloud in the folder of its build's options. It
 * lists the origins of its points (name to id) and is saved into the folder it is built in.
 */
public class Index extends SpatialIndexBase {

	private final ReconstructionOptions options;

	private final boolean loaded;

	private Geometry3 tree;

	private Account root;

	public Index(ReconstructionOptions options, boolean loaded) {
		this.options = options;
		this.loaded = loaded;
	}

	/** An index of default options, for subclasses that hold their tree themselves. */
	protected Index() {
		this(new ReconstructionOptions(), true);
	}

	/** The tree of the indexed points. */
	public Geometry3 getTree() {
		return getLegacyTree();
	}

	/** Lists {@code origin} under the next id, when it is not listed yet. */
	public void add(String origin) {
		entries.putIfAbsent(origin, new IndexEntry(entries.size(), origin));
	}

	/** The id of {@code origin}; -1 when it is not listed. */
	public int indexOf(String origin) {
		return getEntryId(origin);
	}

	/** Saves the index into {@code folder}. */
	public void addPath(Path folder) throws IOException {
		save(folder);
	}

	/** The node holding the index's tree. */
	@Override
	public Account getRootNode() {
		if (root == null) {
			root = new Account(getName());
			root.setGeometry(getLegacyTree());
		}
		return root;
	}

	@Override
	public void reset() {
		entries.clear();
		tree = null;
		root = null;
	}

	@Override
	public String getTypeName() {
		return options.status.name();
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	/** The cloud in the options' folder, read when first asked for; null when it cannot be read. */
	@Override
	public Geometry3 getLegacyTree() {
		if (tree == null) {
			Context<Result> cloud = new Context<>(Result.class, options.directory);
			try {
				cloud.load();
				tree = cloud.getGeometry();
			} catch (IOException e) {
				Log.logger.error(Log.describe(e));
			}
		}
		return tree;
	}

	/**
	 * Adds to {@code addLeafNodes} the points of the tree (each made a candidate by {@code keyFunction}) that lie in the
	 * {@code innerEntries} and outside the {@code leafEntries}, at most {@code limit} when positive.
	 */
	@Override
	public void loadEntries(List<Element2> innerEntries, List<Element2> leafEntries, List<Candidate> addLeafNodes, boolean keyFilter, int miscFlags, Function<? super Candidate, Candidate> keyFunction, int limit) {
		Geometry3 points = getLegacyTree();
		if (points == null || points.getRootNode() == null)
			return;
		Predicate<Candidate> filter = FilterGroup.combinePredicates(innerEntries, leafEntries, CombineMode.UNION, null, null);
		int[] added = { 0 };
		points.getRootNode().visit(TraversalOrder.DEPTH_FIRST, node -> {
			Iterator<Candidate> samples = node instanceof Source source ? source.samples(0) : node.collect(c -> c).iterator();
			while (samples.hasNext()) {
				Candidate point = keyFunction.apply(samples.next());
				if (limit > 0 && added[0] >= limit)
					return false;
				if (filter == null || filter.test(point)) {
					addLeafNodes.add(point);
					added[0]++;
				}
			}
			return true;
		});
	}

	/** An index of points builds no items. */
	@Override
	public Candidate buildItem(Point3 point, Vector3 vector, double start, double end, float d1, boolean b1, int m, int triangle, Candidate2 container, boolean filter, List<Element2> path, CombineMode combineMode, List<Element2> pathPoints, Predicate<Candidate> hashFilter) {
		throw new UnsupportedOperationException(getTypeName());
	}
}
