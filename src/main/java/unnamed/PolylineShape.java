package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

/**
 * A polyline of a site: its points in the account's coordinates and its title. Closed and flat, it is an outline in
 * the plane of its frame (the item's transform): a ray hits it inside the outline.
 */
public class PolylineShape extends Item implements ResourceModule {

	private final Account account;
	private final List<Point3> points = new ArrayList<>();
	private final String title;

	public PolylineShape(Account account, String title, List<Point3> points) {
		this.account = account;
		this.title = title;
		this.points.addAll(points);
	}

	public PolylineShape(AppContext4 context, Account account) {
		this(account, "", Collections.emptyList());
	}

	/** Makes the outline a width x height rectangle centred on the frame's origin, its sides along the frame's X and Y. */
	public void setRectangle(FaceAnalyzer frame, double width, double height) {
		setFrame(frame.toFrame());
		points.clear();
		for (int i = 0; i < 4; i++) {
			double u = (i == 1 || i == 2 ? 0.5 : -0.5) * width, v = (i < 2 ? -0.5 : 0.5) * height;
			points.add(new Point3(frame.transformX(u, v, 0), frame.transformY(u, v, 0), frame.transformZ(u, v, 0)));
		}
	}

	/** The outline's points in world coordinates. */
	protected List<Point3> outline() {
		return points;
	}

	/** The hit of the ray with the plane of the frame, if it lies inside the outline. */
	@Override
	public Candidate intersect(Point3 origin, Vector3 direction) {
		Transform frame = new Transform(getMatrix());
		Point3 center = new Point3(frame.m03, frame.m13, frame.m23);
		Vector3 normal = new Vector3(frame.m02, frame.m12, frame.m22), axisX = new Vector3(frame.m00, frame.m10, frame.m20);
		Vector3 axisY = new Vector3();
		axisY.cross(normal, axisX);
		double along = direction.dot(normal);
		double t = along == 0 ? -1 : Geometry2.difference(center, origin).dot(normal) / along;
		if (t < 0) {
			return null;
		}
		Point3 hit = Geometry2.offset(origin, direction, t);
		Vector3 h = Geometry2.difference(hit, center);
		double hx = h.dot(axisX), hy = h.dot(axisY);
		boolean inside = false;
		List<Point3> corners = outline();
		for (int i = 0, j = corners.size() - 1; i < corners.size(); j = i++) {
			Vector3 a = Geometry2.difference(corners.get(i), center), b = Geometry2.difference(corners.get(j), center);
			double ax = a.dot(axisX), ay = a.dot(axisY), bx = b.dot(axisX), by = b.dot(axisY);
			if ((ay > hy) != (by > hy) && hx < (bx - ax) * (hy - ay) / (by - ay) + ax) {
				inside = !inside;
			}
		}
		return inside ? new Candidate(hit, new Matrix3(normal), getFillColor()) : null;
	}

	@Override
	public void update() {
		bounds = new BoundingBox();
		for (Point3 p : outline()) {
			bounds.add(new Point32(p));
		}
		transformedBounds = bounds;
		finish();
	}

	/** One line "x y z" per point. */
	@Override
	public List<String> toLines() {
		List<String> lines = new ArrayList<>();
		for (Point3 p : points) {
			lines.add(p.x + " " + p.y + " " + p.z);
		}
		return lines;
	}

	@Override
	public void loadFromLines(List<String> lines, ItemLookup lookup) {
		points.clear();
		for (String line : lines) {
			String[] p = line.trim().split("\\s+");
			points.add(new Point3(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2])));
		}
	}

	/** Writes the number of points, then x, y, z of each as doubles. */
	@Override
	public void save(SaveContext context) {
		try {
			DataOutputStream out = context.getStream();
			out.writeInt(points.size());
			for (Point3 p : points) {
				out.writeDouble(p.x);
				out.writeDouble(p.y);
				out.writeDouble(p.z);
			}
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	@Override
	public boolean load(DataInputStream in, String mark, String delimiter) {
		try {
			points.clear();
			for (int i = in.readInt(); i > 0; i--) {
				points.add(new Point3(in.readDouble(), in.readDouble(), in.readDouble()));
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** The distance of (x, y, z) from the box around the outline. */
	@Override
	public double distanceTo(double x, double y, double z) {
		Block b = BoundingBox.toBlock(getBounds());
		if (b == null) {
			return Double.POSITIVE_INFINITY;
		}
		Location min = b.getMin(), max = b.getMax();
		double dx = Math.max(0, Math.max(min.x - x, x - max.x)), dy = Math.max(0, Math.max(min.y - y, y - max.y));
		double dz = Math.max(0, Math.max(min.z - z, z - max.z));
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** Whether the box overlaps the box around the outline. */
	@Override
	public boolean intersects(BoundingBox box) {
		Block a = BoundingBox.toBlock(getBounds()), b = BoundingBox.toBlock(box);
		if (a == null || b == null) {
			return false;
		}
		Location amin = a.getMin(), amax = a.getMax(), bmin = b.getMin(), bmax = b.getMax();
		return amin.x <= bmax.x && bmin.x <= amax.x && amin.y <= bmax.y && bmin.y <= amax.y && amin.z <= bmax.z && bmin.z <= amax.z;
	}

	/** Whether the polyline has an axis: at least two distinct points. */
	public boolean isValid() {
		return points.size() >= 2 && !points.get(0).equals(points.get(points.size() - 1));
	}

	public Account getAccount() {
		return account;
	}

	public String getTitle() {
		return title;
	}

	/** The first point. */
	public Point3 getOrigin() {
		return points.get(0);
	}

	/**
	 * The plane (see {@link SurfaceRouter}) fitted to the points of {@code libs} within the band of
	 * {@link Platform2#seedHeight} of the plane of the outline and within the box around it (leaving out those in
	 * {@code excluded}; {@code includeAll}: with hidden entries, {@code level}: how the libraries read them,
	 * {@code limit}: at most that many a library), else to the outline's own points; null for an outline of fewer than
	 * three points. {@code nodes} is the caller's record of nodes read, which the libraries keep themselves.
	 */
	public BaseSolver createSeeder(List<SpatialIndexBase> libs, List<Element2> excluded, boolean includeAll, int level,
			java.util.Map<Object, Object> nodes, int limit) {
		if (points.size() < 3)
			return null;
		PlaneFit plane = PlaneFitter.fitPlane(points, null);
		Block box = new Block();
		for (Point3 p : points)
			box.include(p);
		box.expand(Platform2.seedHeight, Platform2.seedHeight, Platform2.seedHeight);
		List<Candidate> near = new java.util.ArrayList<>();
		for (Candidate c : AreaSplitter.split(new java.util.ArrayList<Element2>(), libs, excluded == null ? new java.util.ArrayList<>() : excluded,
				account, level, includeAll, 0, null, limit, p -> p, null))
			if (box.contains(c.getPosition(), null) && Math.abs(Geometry2.difference(c.getPosition(), plane.centroid).dot(plane.normal())) <= Platform2.seedHeight)
				near.add(c);
		if (near.size() < 3)
			for (Point3 p : points)
				near.add(new Candidate(p, 0));
		return SurfaceRouter.create(plane.centroid, plane.normal(), near, null);
	}

	/** A closed polyline of {@code account} around the outline of {@code polylines} (the one enclosing most), widened by {@code margin}. */
	public static PolylineShape create(List<Polyline> polylines, double margin, Account account) {
		Polyline outline = null;
		for (Polyline p : polylines)
			if (outline == null || p.area() > outline.area())
				outline = p;
		List<Point3> points = new java.util.ArrayList<>();
		if (outline != null) {
			Point3 c = new Point3();
			for (Point3 p : outline.getPoints())
				c.add(p);
			c.scale(1.0 / Math.max(1, outline.pointCount()));
			for (Point3 p : outline.getPoints()) {
				Vector3 d = Geometry2.difference(p, c);
				double len = d.length();
				if (len > 0)
					d.scale(1.0 / len);
				points.add(len == 0 ? new Point3(p) : Geometry2.offset(p, d, margin));
			}
		}
		return new PolylineShape(account, "", points);
	}

	/** The unit direction from the first to the last point. */
	public Vector3 getAxis() {
		Vector3 axis = Geometry2.difference(points.get(points.size() - 1), points.get(0));
		axis.normalize();
		return axis;
	}

	/** Whether the polyline is closed (its last point joins its first). */
	protected boolean closed;

	public boolean isClosed() {
		return closed;
	}

	/** A copy of the points ({@code scaled}: by the item's scale). */
	public List<Point3> getVertices(boolean scaled) {
		List<Point3> copy = new ArrayList<>();
		for (Point3 p : points) {
			Point3 v = new Point3(p);
			if (scaled)
				v.scale(getScaleFactor());
			copy.add(v);
		}
		return copy;
	}

	public void setPoints(List<Point3> points) {
		this.points.clear();
		this.points.addAll(points);
		update();
	}

	/** Adds the polyline, moved by (dx, dy, dz), to {@code group} (before nothing: last); {@code notify}: marks it changed. */
	public void attach(Group2 group, Item before, double dx, double dy, double dz, boolean notify) {
		for (Point3 p : points)
			p.add(new Point3(dx, dy, dz));
		update();
		group.addItem(this);
		setDirty(notify);
	}
}
