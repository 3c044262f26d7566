package unnamed;

import geometry.Point3;

import java.util.List;

import javafx.util.Pair;

/**
 * The recalculation job of the grouping tools: clusters the searched points within {@code compareEpsilon} of one
 * another (see {@link ClusterFilterJob}) and keeps the clusters of at least {@code minClusterThresholdFraction} of
 * the largest one's size.
 */
public class ClusterRecalcJob extends ClusterFilterJob {
	private final double minFraction;

	public ClusterRecalcJob(Account account, List<Pair<Point3, Account>> searchPoints, List<?> hints, boolean debug, int kind,
			boolean separateDuplicates, boolean angleThreshold, boolean filter, boolean absolute, boolean removeDuplicates,
			boolean get, double compareEpsilon, double minClusterThresholdFraction, Session.Settings settings) {
		super(account, hints, kind, separateDuplicates, angleThreshold, settings);
		for (Pair<Point3, Account> p : searchPoints)
			points.add(Session2.convert(p.getKey(), p.getValue(), account));
		this.epsilon = compareEpsilon;
		this.minFraction = minClusterThresholdFraction;
	}

	@Override
	protected List<List<Point3>> cluster() {
		List<List<Point3>> clusters = super.cluster();
		int largest = clusters.stream().mapToInt(List::size).max().orElse(0);
		clusters.removeIf(c -> c.size() < minFraction * largest);
		return clusters;
	}
}
