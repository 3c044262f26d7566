package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import geometry.Direction;
import geometry.Point3;
import geometry.Vector3;

/**
 * Follows a tube (a pipe, a bar) through the points of a cloud, from a point on its axis along a direction: each step
 * fits a circle to the points of a thin slab across the tube ahead and moves to its centre. The centres make a segment.
 */
final class SegmentTracer {

	/** The fewest points a cross-section needs for its circle. */
	static final int MIN_POINTS = 6;

	private SegmentTracer() {
	}

	/**
	 * The segment along the tube of about {@code radius} that passes {@code start} running along {@code direction}, in
	 * at most {@code steps} steps of a diameter each, from the points of {@code cloud} ({@code cache} gets the nodes
	 * read); null when not even one step finds the tube. It is named {@code name}, its centres written as "x y z" lines
	 * to {@code name}.txt in {@code outputDir} (when given), and added to {@code group} when {@code attach}.
	 */
	static Segment trace(Location start, Vector3 direction, double radius, Item3 cloud, int steps, Path outputDir,
			String name, Map<Object, DeviceQuery> cache, boolean attach, Group2 group) {
		Segment segment = follow(start, direction, 1.5 * radius, 2 * radius, steps, cloud, cache);
		if (segment == null)
			return null;
		segment.setName(name, false);
		if (outputDir != null) {
			List<String> lines = new ArrayList<>();
			for (int i = 0; i < segment.getPointCount(); i++) {
				Location p = segment.getPoint(i, false);
				lines.add(p.x + " " + p.y + " " + p.z);
			}
			try {
				java.nio.file.Files.write(outputDir.resolve(name + ".txt"), lines);
			} catch (java.io.IOException e) {
				Log.logger.error(Log.describe(e));
			}
		}
		if (attach && group != null)
			segment.attach(group, name, true, true, false, true);
		return segment;
	}

	/**
	 * The segment from {@code start} through the centres of the circles fitted, step by step of {@code step} along the
	 * way the tube runs, to the points of {@code cloud} within {@code reach} of the axis in a slab a step thick; its
	 * radius is the mean of theirs. Null when the first step finds no circle.
	 */
	static Segment follow(Point3 start, Vector3 direction, double reach, double step, int steps, Item3 cloud,
			Map<Object, DeviceQuery> cache) {
		List<Point3> centres = new ArrayList<>();
		centres.add(new Point3(start));
		Vector3 heading = new Vector3(direction);
		heading.normalize();
		double radii = 0;
		for (int i = 0; i < steps; i++) {
			Point3 last = centres.get(centres.size() - 1);
			FaceAnalyzer frame = new FaceAnalyzer();
			frame.setOrigin(Geometry2.offset(last, heading, step));
			frame.setNormal(new Direction(heading), true);
			Brush slab = Brush.create(frame, cloud.getAccount(), reach, reach, 0.5 * step);
			List<Candidate> points = cloud.collect(slab, p -> p, cache);
			double[] circle = fitCircle(frame, points);
			if (circle == null)
				break;
			Point3 centre = frame.toWorld(new Point3(circle[0], circle[1], 0));
			heading = Geometry2.directionBetween(last, centre);
			centres.add(centre);
			radii += circle[2];
		}
		if (centres.size() < 2)
			return null;
		Segment segment = new Segment(null, cloud.getAccount());
		segment.setPoints(centres);
		segment.setRadius(radii / (centres.size() - 1));
		segment.update();
		return segment;
	}

	/** The circle (u, v, radius in {@code frame}'s plane) that fits the points best, or null for too few points. */
	static double[] fitCircle(FaceAnalyzer frame, List<Candidate> points) {
		if (points.size() < MIN_POINTS)
			return null;
		double[][] a = new double[points.size()][3];
		double[][] b = new double[points.size()][1];
		for (int i = 0; i < points.size(); i++) {
			Candidate p = points.get(i);
			double u = frame.localX(p.getX(), p.getY(), p.getZ()), v = frame.localY(p.getX(), p.getY(), p.getZ());
			a[i] = new double[] { u, v, 1 };
			b[i][0] = -(u * u + v * v);
		}
		Jama.Matrix x = new Jama.Matrix(a).solve(new Jama.Matrix(b));
		double cu = -x.get(0, 0) / 2, cv = -x.get(1, 0) / 2;
		double r2 = cu * cu + cv * cv - x.get(2, 0);
		return r2 > 0 ? new double[] { cu, cv, Math.sqrt(r2) } : null;
	}
}
