package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * A job of the grouping tools that merges measured points into clusters: points closer than the merge distance
 * join (single linkage), with the angle threshold only when their vectors to their stations are aligned; with
 * duplicates separated, points at the same place as an earlier one are left out.
 */
public class ClusterFilterJob extends BackgroundTask {
	/** The distance within which points join a cluster (metres), and the angle within which their vectors agree. */
	public static final double MERGE_DISTANCE = 0.05;
	public static final double MAX_ANGLE = Math.toRadians(20);

	protected final Account account;
	protected final List<Point3> points = new ArrayList<>();
	protected final List<Vector3> vectors = new ArrayList<>();
	protected final List<?> hints;
	protected final int kind;
	protected final boolean separateDuplicates;
	protected final boolean thresholdAngle;
	protected final Session.Settings settings;
	protected double epsilon = MERGE_DISTANCE;
	private final List<List<Point3>> clusters = new ArrayList<>();

	public ClusterFilterJob(Account account, List<MeasureEntry> entries, List<?> hints, boolean retainSeparate, int kind,
			boolean separateDuplicates, boolean thresholdAngle, boolean absolute, boolean filterByDuplicate,
			boolean ghosting, boolean mergeMode, Session.Settings settings) {
		this(account, hints, kind, separateDuplicates, thresholdAngle, settings);
		for (MeasureEntry e : entries) {
			points.add(e.point);
			vectors.add(e.vector);
		}
	}

	protected ClusterFilterJob(Account account, List<?> hints, int kind, boolean separateDuplicates, boolean thresholdAngle,
			Session.Settings settings) {
		this.account = account;
		this.hints = hints;
		this.kind = kind;
		this.separateDuplicates = separateDuplicates;
		this.thresholdAngle = thresholdAngle;
		this.settings = settings;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		clusters.clear();
		clusters.addAll(cluster());
		clusters.sort((a, b) -> b.size() - a.size());
		return clusters.size();
	}

	/** Single-linkage clusters of the points. */
	protected List<List<Point3>> cluster() {
		int n = points.size();
		int[] parent = new int[n];
		boolean[] skipped = new boolean[n];
		for (int i = 0; i < n; i++) {
			parent[i] = i;
			for (int j = 0; j < i && separateDuplicates; j++)
				if (!skipped[j] && points.get(i).distance(points.get(j)) == 0)
					skipped[i] = true;
		}
		for (int i = 0; i < n; i++)
			for (int j = 0; j < i; j++)
				if (!skipped[i] && !skipped[j] && points.get(i).distance(points.get(j)) <= epsilon && agree(i, j))
					parent[find(parent, i)] = find(parent, j);
		java.util.Map<Integer, List<Point3>> byRoot = new java.util.LinkedHashMap<>();
		for (int i = 0; i < n; i++)
			if (!skipped[i])
				byRoot.computeIfAbsent(find(parent, i), k -> new ArrayList<>()).add(points.get(i));
		return new ArrayList<>(byRoot.values());
	}

	private boolean agree(int i, int j) {
		if (!thresholdAngle || i >= vectors.size() || j >= vectors.size() || vectors.get(i) == null || vectors.get(j) == null)
			return true;
		return Geometry2.isAligned(vectors.get(i), vectors.get(j), Math.cos(MAX_ANGLE), false);
	}

	private static int find(int[] parent, int i) {
		while (parent[i] != i)
			i = parent[i] = parent[parent[i]];
		return i;
	}
}
