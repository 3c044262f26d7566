package unnamed;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** A marker along a straight axis of a site: start and end point, width, title, layer and material. */
public class GeometryMarker extends Item implements ResourceModule {

	private final Account account;
	private final Point3 start = new Point3();
	private final Point3 end = new Point3();
	private double width;
	private String title = "";
	private String layer;
	private String material;

	/** A marker of no context and no account, not yet placed. */
	public GeometryMarker() {
		this(null, null);
	}

	public GeometryMarker(AppContext4 context, Account account) {
		this.account = account;
	}

	/** Whether the start (0) and end (1) caps are closed, for picks; both when null. */
	private boolean[] caps;

	public void setVisibleCaps(boolean[] caps) {
		this.caps = caps;
	}

	/** Sets the axis from {@code start} to {@code end} and the marker's width. */
	public void setAxis(Point3 start, Point3 end, double width) {
		this.start.set(start);
		this.end.set(end);
		this.width = width;
	}

	/**
	 * The markers of {@code markers} that duplicate an earlier one: both their ends lie within {@code overlap} times
	 * the earlier marker's width of its ends (either way round).
	 */
	public static List<GeometryMarker> findDuplicates(List<GeometryMarker> markers, double overlap) {
		List<GeometryMarker> duplicates = new java.util.ArrayList<>();
		for (int i = 0; i < markers.size(); i++) {
			GeometryMarker m = markers.get(i);
			for (int j = 0; j < i; j++) {
				GeometryMarker o = markers.get(j);
				if (duplicates.contains(o))
					continue;
				double tol = overlap * o.width;
				boolean same = m.start.distance(o.start) <= tol && m.end.distance(o.end) <= tol;
				boolean reversed = m.start.distance(o.end) <= tol && m.end.distance(o.start) <= tol;
				if (same || reversed) {
					duplicates.add(m);
					break;
				}
			}
		}
		return duplicates;
	}

	/** Finds the markers lying along this one's axis. */
	public class Locator {
		private final double sinTolerance;

		Locator(double sinTolerance) {
			this.sinTolerance = sinTolerance;
		}

		/** A locator that takes markers within the angle of sine {@code sinTolerance} of this one's axis. */
		public Locator withTolerance(double sinTolerance) {
			return new Locator(sinTolerance);
		}

		/** Whether {@code other} is parallel to this marker's axis and its start lies on that axis (both within the tolerance). */
		public boolean isNear(GeometryMarker other) {
			Vector3 axis = Geometry2.difference(end, start);
			Vector3 o = Geometry2.difference(other.end, other.start);
			Vector3 cross = Geometry2.cross(axis, o);
			if (cross.length() > sinTolerance * axis.length() * o.length())
				return false;
			Vector3 w = Geometry2.difference(other.start, start);
			return Geometry2.cross(axis, w).length() <= sinTolerance * axis.length() * Math.max(w.length(), width);
		}
	}

	/** The locator of the markers along this one (exact until a tolerance is given). */
	public Locator getLocator() {
		return new Locator(0);
	}

	/** Moves the marker's start ({@code index} 0) or end (1) to {@code point}. */
	public void setEndPoint(int index, Point3 point) {
		(index == 0 ? start : end).set(point);
	}

	/** Sets the axis from {@code start} to {@code end} and the marker's radius (half its width). */
	public void setGeometry(Point3 start, Point3 end, double radius) {
		setAxis(start, end, 2 * radius);
	}

	/** The nearest hit of the ray on the marker: a cylinder of the marker's width around its axis, closed at both ends. */
	@Override
	public Candidate intersect(Point3 origin, Vector3 direction) {
		Vector3 axis = Geometry2.difference(end, start);
		double length = axis.length(), r = width / 2;
		axis.normalize();
		Vector3 w = Geometry2.difference(origin, start);
		Vector3 dp = new Vector3(direction), wp = new Vector3(w);
		dp.scaleAdd(-direction.dot(axis), axis, dp);
		wp.scaleAdd(-w.dot(axis), axis, wp);
		double a = dp.dot(dp), b = dp.dot(wp), c = wp.dot(wp) - r * r;
		double best = Double.POSITIVE_INFINITY;
		Vector3 normal = null;
		if (a > 0 && b * b - a * c >= 0) {
			for (double t : new double[] { (-b - Math.sqrt(b * b - a * c)) / a, (-b + Math.sqrt(b * b - a * c)) / a }) {
				double h = w.dot(axis) + t * direction.dot(axis);
				if (t >= 0 && t < best && h >= 0 && h <= length) {
					best = t;
					normal = new Vector3(wp);
					normal.scaleAdd(t, dp, normal);
				}
			}
		}
		double along = direction.dot(axis);
		for (int side = 0; side < 2 && along != 0; side++) {
			if (caps != null && !caps[side])
				continue;
			double t = (side * length - w.dot(axis)) / along;
			Vector3 radial = new Vector3(wp);
			radial.scaleAdd(t, dp, radial);
			if (t >= 0 && t < best && radial.length() <= r) {
				best = t;
				normal = new Vector3(axis);
				normal.scale(side == 0 ? -1 : 1);
			}
		}
		if (normal == null) {
			return null;
		}
		normal.normalize();
		return new Candidate(Geometry2.offset(origin, direction, best), new Matrix3(normal), getFillColor());
	}

	/** Bounds fitted to the marker (see {@link #fit()}). */
	@Override
	public void update() {
		fit();
		transformedBounds = bounds;
		finish();
	}

	public Account getAccount() {
		return account;
	}

	public String getTitle() {
		return title;
	}

	public String getLayer() {
		return layer;
	}

	public String getMaterial() {
		return material;
	}

	private int selectedRow = -1;

	/** The point (0: start, 1: end) selected in the marker's table, -1 for none. */
	public int getSelectedRow() {
		return selectedRow;
	}

	/** Selects no point. */
	public void clearSelection() {
		selectedRow = -1;
	}

	/** The start (0) or end (1) point, in world coordinates when {@code absolute}, else in the account's. */
	public Location getPoint(int index, boolean absolute) {
		Location p = new Location(index == 0 ? start : end);
		if (absolute)
			account.getLocalToWorld().transform(p);
		return p;
	}

	/** The unit direction from start to end. */
	public Vector3 getDirection(boolean absolute) {
		Vector3 d = Geometry2.difference(getPoint(1, absolute), getPoint(0, absolute));
		d.normalize();
		return d;
	}

	public double getLength(boolean absolute) {
		return getPoint(0, absolute).distance(getPoint(1, absolute));
	}

	/** The width, scaled like the account's lengths when {@code absolute}. */
	public double getWidth(boolean absolute) {
		if (!absolute)
			return width;
		Transform t = account.getLocalToWorld();
		return width * Math.cbrt(Math.abs(t.determinant()));
	}

	/** A copy of the marker whose end points are moved out along its axis by {@code distance} each. */
	public GeometryMarker offsetBy(double distance) {
		Vector3 d = getDirection(false);
		GeometryMarker copy = new GeometryMarker(null, account);
		copy.setAxis(Geometry2.offset(start, d, -distance), Geometry2.offset(end, d, distance), width);
		copy.update();
		return copy;
	}

	/** Fits the item's bounds to the marker: the box around its axis, widened by half its width on every side. */
	public void fit() {
		bounds = new BoundingBox();
		double r = width / 2;
		for (Point3 p : new Point3[] { start, end })
			for (int i = 0; i < 8; i++)
				bounds.add(new Point32((float) (p.x + ((i & 1) == 0 ? -r : r)), (float) (p.y + ((i & 2) == 0 ? -r : r)),
						(float) (p.z + ((i & 4) == 0 ? -r : r))));
	}

	/** Three lines: start "x y z", end "x y z", width. */
	@Override
	public List<String> toLines() {
		return Arrays.asList(start.x + " " + start.y + " " + start.z, end.x + " " + end.y + " " + end.z, String.valueOf(width));
	}

	@Override
	public void loadFromLines(List<String> lines, ItemLookup lookup) {
		String[] s = lines.get(0).trim().split("\\s+"), e = lines.get(1).trim().split("\\s+");
		setAxis(new Point3(Double.parseDouble(s[0]), Double.parseDouble(s[1]), Double.parseDouble(s[2])),
				new Point3(Double.parseDouble(e[0]), Double.parseDouble(e[1]), Double.parseDouble(e[2])),
				Double.parseDouble(lines.get(2).trim()));
	}

	/** Writes start, end (x, y, z each) and width as doubles. */
	@Override
	public void save(SaveContext context) {
		try {
			DataOutputStream out = context.getStream();
			for (double v : new double[] { start.x, start.y, start.z, end.x, end.y, end.z, width })
				out.writeDouble(v);
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	@Override
	public boolean load(DataInputStream in, String mark, String delimiter) {
		try {
			start.set(in.readDouble(), in.readDouble(), in.readDouble());
			end.set(in.readDouble(), in.readDouble(), in.readDouble());
			width = in.readDouble();
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** The distance of (x, y, z) from the marker's surface (0 inside). */
	@Override
	public double distanceTo(double x, double y, double z) {
		Vector3 axis = Geometry2.difference(end, start);
		Point3 p = new Point3(x, y, z);
		double lengthSquared = axis.lengthSquared();
		double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, Geometry2.difference(p, start).dot(axis) / lengthSquared));
		return Math.max(0, p.distance(Geometry2.offset(start, axis, t)) - width / 2);
	}

	/** Whether the box overlaps the box around the marker. */
	@Override
	public boolean intersects(BoundingBox box) {
		Block b = BoundingBox.toBlock(box);
		if (b == null)
			return false;
		double r = width / 2;
		Location min = b.getMin(), max = b.getMax();
		return Math.min(start.x, end.x) - r <= max.x && Math.max(start.x, end.x) + r >= min.x
				&& Math.min(start.y, end.y) - r <= max.y && Math.max(start.y, end.y) + r >= min.y
				&& Math.min(start.z, end.z) - r <= max.z && Math.max(start.z, end.z) + r >= min.z;
	}
}
