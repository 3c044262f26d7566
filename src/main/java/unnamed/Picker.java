package unnamed;

import java.util.List;

import geometry.Point3;
import geometry.Vector3;
import javafx.util.Pair;

/** Picks among points and segments: the one under a pixel of a view, or the point nearest a ray. */
public final class Picker {

	private Picker() {
	}

	/**
	 * The sample (given in {@code ctx}'s local coordinates, world when null) nearest the ray from {@code origin}
	 * through {@code through} (world), in world coordinates; only within {@code maxDistance} of the ray when given;
	 * null when there is none.
	 */
	public static Point3 pick(List<Point3> samples, Transforms ctx, Point3 origin, Point3 through, Double maxDistance) {
		Vector3 dir = new Vector3(through);
		dir.sub(origin);
		if (dir.lengthSquared() == 0)
			return null;
		dir.normalize();
		Point3 best = null;
		double bestDistance = maxDistance == null ? Double.POSITIVE_INFINITY : maxDistance;
		for (Point3 sample : samples) {
			Point3 p = ctx == null ? sample : Transforms.toWorldPoint(sample, ctx);
			Vector3 d = new Vector3(p);
			d.sub(origin);
			double along = d.dot(dir);
			double distance = Math.sqrt(Math.max(0, d.lengthSquared() - along * along));
			if (along >= 0 && distance <= bestDistance) {
				bestDistance = distance;
				best = p;
			}
		}
		return best;
	}

	/** The index of the point seen within {@code tolerance} pixels of ({@code x}, {@code y}) in {@code node}, the nearest; -1 when none. */
	public static int pickPoint(int x, int y, List<Point3> points, Transforms ctx, Node5 node, double tolerance) {
		int best = -1;
		double bestDistance = tolerance;
		for (int i = 0; i < points.size(); i++) {
			Vector2 s = screen(points.get(i), ctx, node);
			if (s == null)
				continue;
			double distance = Math.hypot(s.x - x, s.y - y);
			if (distance <= bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return best;
	}

	/** The index of the segment seen within {@code tolerance} pixels of ({@code x}, {@code y}) in {@code node}, the nearest; -1 when none. */
	public static int pickSegment(int x, int y, List<Pair<Point3, Point3>> segments, Transforms ctx, Node5 node, double tolerance) {
		if (segments == null)
			return -1;
		int best = -1;
		double bestDistance = tolerance;
		for (int i = 0; i < segments.size(); i++) {
			Vector2 a = screen(segments.get(i).getKey(), ctx, node);
			Vector2 b = screen(segments.get(i).getValue(), ctx, node);
			if (a == null || b == null)
				continue;
			double distance = java.awt.geom.Line2D.ptSegDist(a.x, a.y, b.x, b.y, x, y);
			if (distance <= bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return best;
	}

	/** The index of the edge of the closed polygon {@code points} (from point i to the next) seen within {@code tolerance} pixels, or -1. */
	public static int pickEdge(int x, int y, List<Point3> points, Transforms ctx, Node5 node, double tolerance) {
		List<Pair<Point3, Point3>> edges = new java.util.ArrayList<>();
		for (int i = 0; i < points.size(); i++)
			edges.add(new Pair<>(points.get(i), points.get((i + 1) % points.size())));
		return pickSegment(x, y, edges, ctx, node, tolerance);
	}

	private static Vector2 screen(Point3 p, Transforms ctx, Node5 node) {
		return node.toScreen(new Location(ctx == null ? p : Transforms.toWorldPoint(p, ctx)));
	}

	/** How many pixels from ({@code x}, {@code y}) {@code p} is seen in {@code view}; infinite beyond {@code max} or behind the eye. */
	public static double screenDistance(int x, int y, Point3 p, Node5 view, double max) {
		Vector2 s = p == null ? null : view.toScreen(new Location(p));
		double d = s == null ? Double.POSITIVE_INFINITY : Math.hypot(s.x - x, s.y - y);
		return d <= max ? d : Double.POSITIVE_INFINITY;
	}
}
