package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Points sorted into a grid of {@code spacing} cells, to find the point nearest to a position and the neighbours of a
 * point (the points within {@code spacing}, at most {@code maxNeighbours} of them).
 */
public class Sampler {

	private final int maxNeighbours;
	private final double spacing;
	private final List<Candidate> points;
	private Map<Long, List<Integer>> grid;

	/** A sampler of {@code points}, given in {@code model}'s coordinates (positions are compared as given). */
	public Sampler(int maxNeighbours, double spacing, List<Candidate> points, Account model) {
		this.maxNeighbours = maxNeighbours;
		this.spacing = spacing;
		this.points = points;
	}

	public List<Candidate> getPoints() {
		return points;
	}

	private long key(long i, long j, long k) {
		return (i & 0x1FFFFF) << 42 | (j & 0x1FFFFF) << 21 | (k & 0x1FFFFF);
	}

	private long cell(double v) {
		return (long) Math.floor(v / spacing);
	}

	private Map<Long, List<Integer>> grid() {
		if (grid == null) {
			grid = new HashMap<>();
			for (int n = 0; n < points.size(); n++) {
				Candidate p = points.get(n);
				grid.computeIfAbsent(key(cell(p.getX()), cell(p.getY()), cell(p.getZ())), k -> new ArrayList<>()).add(n);
			}
		}
		return grid;
	}

	/** The point nearest to (x, y, z) within {@code radius}, or null when there is none. */
	public SeedHit findSeed(double x, double y, double z, double radius) {
		long reach = (long) Math.ceil(radius / spacing);
		long ci = cell(x), cj = cell(y), ck = cell(z);
		int best = -1;
		double bestDistance = radius;
		Map<Long, List<Integer>> cells = grid();
		for (long i = ci - reach; i <= ci + reach; i++)
			for (long j = cj - reach; j <= cj + reach; j++)
				for (long k = ck - reach; k <= ck + reach; k++) {
					List<Integer> in = cells.get(key(i, j, k));
					if (in == null)
						continue;
					for (int n : in) {
						Candidate p = points.get(n);
						double d = Math.sqrt((p.getX() - x) * (p.getX() - x) + (p.getY() - y) * (p.getY() - y)
								+ (p.getZ() - z) * (p.getZ() - z));
						if (d <= bestDistance) {
							bestDistance = d;
							best = n;
						}
					}
				}
		return best < 0 ? null : new SeedHit(best, points.get(best), bestDistance);
	}

	/** The indices of the points within {@code spacing} of point {@code index}, at most {@code maxNeighbours}. */
	public List<Integer> neighbours(int index) {
		Candidate p = points.get(index);
		long ci = cell(p.getX()), cj = cell(p.getY()), ck = cell(p.getZ());
		List<Integer> found = new ArrayList<>();
		Map<Long, List<Integer>> cells = grid();
		for (long i = ci - 1; i <= ci + 1; i++)
			for (long j = cj - 1; j <= cj + 1; j++)
				for (long k = ck - 1; k <= ck + 1; k++) {
					List<Integer> in = cells.get(key(i, j, k));
					if (in == null)
						continue;
					for (int n : in) {
						if (n == index)
							continue;
						Candidate q = points.get(n);
						double dx = q.getX() - p.getX(), dy = q.getY() - p.getY(), dz = q.getZ() - p.getZ();
						if (dx * dx + dy * dy + dz * dz <= spacing * spacing) {
							found.add(n);
							if (found.size() >= maxNeighbours)
								return found;
						}
					}
				}
		return found;
	}
}
