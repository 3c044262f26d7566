package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Point3;
import geometry.Vector3;

/** A polyline item of a model: points joined in order (closed or open), drawn as a tube of a radius. */
public class Segment extends Item implements ResourceModule {

	/** The points, in the account's coordinates. */
	private final List<Point3> vertices = new ArrayList<>();
	private float radius;
	private boolean closed;
	/** The points before {@link #enlarge} grew the segment, while it is grown; else null. */
	private List<Point3> unenlarged;

	/** A segment of no account, with no points. */
	public Segment() {
	}

	/** A segment of {@code account}, with no points yet. */
	public Segment(AppContext4 context, Account account) {
		setGl(account);
	}

	public Account getAccount() {
		return getGl();
	}

	/** The group the segment belongs to, or null. */
	public Group2 getParentGroup() {
		return getGroup() instanceof Group2 ? (Group2) getGroup() : null;
	}

	/** Whether the segment takes part (is shown and exported). */
	public boolean isEnabled() {
		return isVisible();
	}

	/** The points of the segment, in world coordinates when {@code world}. */
	public List<geometry.Point32> getPoints(boolean world) {
		List<geometry.Point32> points = new ArrayList<>();
		for (int i = 0; i < vertices.size(); i++)
			points.add(new geometry.Point32(getPoint(i, world)));
		return points;
	}

	/** Whether the last point joins the first. */
	public boolean isClosed() {
		return closed;
	}

	/** The radius of the tube, scaled by the segment's scale when {@code scaled}. */
	public float getRadius(boolean scaled) {
		return scaled ? radius * getScaleFactor() : radius;
	}

	public void setRadius(double radius) {
		this.radius = (float) radius;
	}

	/** The text describing the segment. */
	public String getDescription() {
		return getNotes();
	}

	/** The frame the points are given in. */
	public Entity getFrame() {
		return new Entity();
	}

	public int getPointCount() {
		return vertices.size();
	}

	/** The point at {@code index}, in world coordinates when {@code absolute}, else in the account's. */
	public Location getPoint(int index, boolean absolute) {
		Location p = new Location(vertices.get(index));
		if (absolute && getGl() != null)
			getGl().getLocalToWorld().transform(p);
		return p;
	}

	/** Makes {@code points} (in the account's coordinates) the points of the segment. */
	public void setPoints(List<? extends Tuple3d> points) {
		vertices.clear();
		for (Tuple3d p : points)
			vertices.add(new Point3(p));
		unenlarged = null;
	}

	/** Makes {@code points} the points of the segment and {@code radius} its radius. */
	public void setGeometry(List<? extends Tuple3f> points, double radius) {
		vertices.clear();
		for (Tuple3f p : points)
			vertices.add(new Point3(p));
		unenlarged = null;
		setRadius(radius);
	}

	/** Same as {@link #setPoints}: the segment becomes the chain of points joined to it. */
	public void connect(List<? extends Tuple3d> points) {
		setPoints(points);
	}

	/**
	 * Moves both end points out along the segment by half {@code fraction} of its length; with {@code toggle}, the
	 * next call takes the growth back instead.
	 */
	public void enlarge(double fraction, boolean toggle) {
		if (toggle && unenlarged != null) {
			vertices.clear();
			vertices.addAll(unenlarged);
			unenlarged = null;
			return;
		}
		List<Point3> before = new ArrayList<>(vertices);
		extendEnds(0.5 * fraction * getLength());
		unenlarged = toggle ? before : null;
	}

	/** Moves the first point back and the last point on along the segment by {@code distance}. */
	private void extendEnds(double distance) {
		int n = vertices.size();
		if (n < 2)
			return;
		vertices.set(0, Geometry2.offset(vertices.get(0), Geometry2.directionBetween(vertices.get(1), vertices.get(0)), distance));
		vertices.set(n - 1, Geometry2.offset(vertices.get(n - 1), Geometry2.directionBetween(vertices.get(n - 2), vertices.get(n - 1)), distance));
	}

	/** A copy of the segment whose end points are moved out by {@code distance} each. */
	public Segment offsetBy(double distance) {
		Segment copy = toRegion(radius);
		copy.extendEnds(distance);
		return copy;
	}

	/** A copy of the segment with the radius {@code radius}: the tube of space around it. */
	public Segment toRegion(double radius) {
		Segment copy = new Segment(null, getAccount());
		copy.setPoints(vertices);
		copy.setRadius(radius);
		copy.closed = closed;
		copy.update();
		return copy;
	}

	/**
	 * Grows the segment at its start ({@code side} 0) or end (1) by the one of {@code a} and {@code b} farther from that
	 * end, when it lies beyond the end; with {@code both}, the nearer one goes in before it when beyond too. Whether
	 * the segment grew.
	 */
	public boolean acceptSide(int side, Location a, Location b, boolean both) {
		int n = vertices.size();
		if (n < 2)
			return false;
		Point3 end = vertices.get(side == 0 ? 0 : n - 1);
		Vector3 out = Geometry2.directionBetween(vertices.get(side == 0 ? 1 : n - 2), end);
		Location far = end.distance(a) >= end.distance(b) ? a : b, near = far == a ? b : a;
		if (Geometry2.dot(Geometry2.difference(far, end), out) <= 0)
			return false;
		List<Point3> added = new ArrayList<>();
		if (both && Geometry2.dot(Geometry2.difference(near, end), out) > 0)
			added.add(new Point3(near));
		added.add(new Point3(far));
		for (Point3 p : added) {
			if (side == 0)
				vertices.add(0, p);
			else
				vertices.add(p);
		}
		unenlarged = null;
		return true;
	}

	/** The number of points. */
	@Override
	public int getCount() {
		return getPoints(false).size();
	}

	/** The bounds of the points (in the segment's frame), and their transformed copy. */
	@Override
	public void update() {
		bounds = new BoundingBox();
		for (geometry.Point32 p : getPoints(false))
			bounds.add(p);
		transformedBounds = bounds.transform(new geometry.Transform(getMatrix()));
		finish();
	}

	/** The length of the polyline (of its closing segment too when closed). */
	public double getLength() {
		List<geometry.Point32> points = getPoints(false);
		double length = 0;
		for (int i = 1; i < points.size(); i++)
			length += points.get(i - 1).distance(points.get(i));
		if (isClosed() && points.size() > 2)
			length += points.get(points.size() - 1).distance(points.get(0));
		return length;
	}

	/** The lines of the segment: its radius, then one "x y z" line a point. */
	@Override
	public List<String> toLines() {
		List<String> lines = new ArrayList<>();
		lines.add(String.valueOf(radius));
		for (Point3 p : vertices)
			lines.add(p.x + " " + p.y + " " + p.z);
		return lines;
	}

	@Override
	public void loadFromLines(List<String> lines, ItemLookup lookup) {
		List<Point3> points = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			String[] v = line.trim().split("\\s+");
			points.add(new Point3(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2])));
		}
		setPoints(points);
		setRadius(Double.parseDouble(lines.get(0).trim()));
	}

	/** Writes the radius, the number of points and the points (x, y, z each), as doubles but the count. */
	@Override
	public void save(SaveContext context) {
		try {
			DataOutputStream out = context.getStream();
			out.writeDouble(radius);
			out.writeInt(vertices.size());
			for (Point3 p : vertices)
				for (double v : new double[] { p.x, p.y, p.z })
					out.writeDouble(v);
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	@Override
	public boolean load(DataInputStream in, String mark, String delimiter) {
		try {
			radius = (float) in.readDouble();
			List<Point3> points = new ArrayList<>();
			for (int i = in.readInt(); i > 0; i--)
				points.add(new Point3(in.readDouble(), in.readDouble(), in.readDouble()));
			setPoints(points);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** The distance of (x, y, z) from the tube (0 inside). */
	@Override
	public double distanceTo(double x, double y, double z) {
		return Math.max(0, axisDistance(x, y, z) - radius);
	}

	/** The distance of (x, y, z) from the line through the points. */
	public double axisDistance(double x, double y, double z) {
		Point3 p = new Point3(x, y, z);
		double best = vertices.size() == 1 ? p.distance(vertices.get(0)) : Double.POSITIVE_INFINITY;
		for (int i = 1; i < vertices.size(); i++) {
			Point3 a = vertices.get(i - 1);
			Vector3 axis = Geometry2.difference(vertices.get(i), a);
			double lengthSquared = axis.lengthSquared();
			double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, Geometry2.difference(p, a).dot(axis) / lengthSquared));
			best = Math.min(best, p.distance(Geometry2.offset(a, axis, t)));
		}
		return best;
	}

	/**
	 * Fits the radius of the tube to the points of {@code libs} within twice the radius of its line, leaving out those
	 * in {@code excluded} ({@code includeAll}: with the points of hidden entries, {@code level}: how the libraries read
	 * them, {@code limit}: at most that many a library, 0: all); the segment takes the fitted radius. Returns the fit.
	 * {@code shapes} is the caller's, which the fit has no use for.
	 */
	public BaseSolver solve(List<SpatialIndexBase> libs, List<Element2> excluded, boolean includeAll, int level,
			java.util.Map<DeviceQuery, DeviceQuery> shapes, int limit) {
		BaseSolver fit = new BaseSolver() {
			@Override
			public int getTypeCode() {
				return getTypeId();
			}

			@Override
			public double distance(double x, double y, double z, double[] params, double[] data) {
				return axisDistance(x, y, z);
			}

			@Override
			public double residual(double x, double y, double z, double[] params, double[] data, double result) {
				return result - params[0];
			}

			@Override
			public double partialDerivative(int i, double x, double y, double z, double[] params, double[] data, double result) {
				return -1;
			}

			@Override
			public double getRadius() {
				return getParameters()[0];
			}
		};
		fit.setParamCount(1);
		fit.setParameters(new double[] { radius });
		fit.build(libs, List.of(new AmountSetting(toRegion(2 * radius))), excluded, includeAll, level, getAccount(), null, limit);
		setRadius(fit.getParameters()[0]);
		return fit;
	}

	/** Whether the box overlaps the box around the tube. */
	@Override
	public boolean intersects(BoundingBox box) {
		Block b = BoundingBox.toBlock(box);
		if (b == null || vertices.isEmpty())
			return false;
		Block own = new Block();
		for (Point3 p : vertices)
			own.include(p);
		own.expand(radius);
		return own.intersects(b);
	}

	/** The offset of the segment's frame along x (the translation of its transform). */
	public double getMarginX() {
		return getMatrix().m03;
	}

	public double getMarginY() {
		return getMatrix().m13;
	}

	public double getMarginZ() {
		return getMatrix().m23;
	}
}
