package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

/** A sphere item: a centre and a radius. */
public class Sphere extends Item {

	private final Point3 center = new Point3();
	private double radius;

	public Sphere(AppContext4 context, Account account) {
		setGl(account);
	}

	/** Sets the centre, given in {@code frame} (null: world coordinates). */
	public void setCenter(Point3 center, Transform frame, boolean notify) {
		this.center.set(center);
		if (frame != null) {
			frame.transform(this.center);
		}
	}

	public void setRadius(double radius, boolean notify) {
		this.radius = radius;
	}

	/** The nearest hit of the ray on the sphere in front of its origin. */
	@Override
	public Candidate intersect(Point3 origin, Vector3 direction) {
		Vector3 oc = Geometry2.difference(origin, center);
		double a = direction.dot(direction), b = oc.dot(direction), c = oc.dot(oc) - radius * radius;
		double discriminant = b * b - a * c;
		if (discriminant < 0) {
			return null;
		}
		double root = Math.sqrt(discriminant);
		double t = (-b - root) / a < 0 ? (-b + root) / a : (-b - root) / a;
		if (t < 0) {
			return null;
		}
		Point3 hit = Geometry2.offset(origin, direction, t);
		Vector3 normal = Geometry2.difference(hit, center);
		normal.normalize();
		return new Candidate(hit, new Matrix3(normal), getFillColor());
	}

	@Override
	public void update() {
		bounds = new BoundingBox();
		bounds.add(new Point32((float) (center.x - radius), (float) (center.y - radius), (float) (center.z - radius)));
		bounds.add(new Point32((float) (center.x + radius), (float) (center.y + radius), (float) (center.z + radius)));
		transformedBounds = bounds;
		finish();
	}

	/** One line "x y z radius". */
	@Override
	public List<String> toLines() {
		return Collections.singletonList(center.x + " " + center.y + " " + center.z + " " + radius);
	}

	@Override
	public void loadFromLines(List<String> lines, ItemLookup lookup) {
		String[] v = lines.get(0).trim().split("\\s+");
		center.set(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]));
		radius = Double.parseDouble(v[3]);
	}

	/** Writes x, y, z of the centre and the radius as doubles. */
	@Override
	public void save(SaveContext context) {
		try {
			DataOutputStream out = context.getStream();
			for (double v : new double[] { center.x, center.y, center.z, radius }) {
				out.writeDouble(v);
			}
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	@Override
	public boolean load(DataInputStream in, String mark, String delimiter) {
		try {
			center.set(in.readDouble(), in.readDouble(), in.readDouble());
			radius = in.readDouble();
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** The distance of (x, y, z) from the sphere (0 inside). */
	@Override
	public double distanceTo(double x, double y, double z) {
		return Math.max(0, center.distance(new Point3(x, y, z)) - radius);
	}

	/** Whether the box comes within the radius of the centre. */
	@Override
	public boolean intersects(BoundingBox box) {
		Block b = BoundingBox.toBlock(box);
		if (b == null) {
			return false;
		}
		Location min = b.getMin(), max = b.getMax();
		Point3 nearest = new Point3(Math.max(min.x, Math.min(center.x, max.x)), Math.max(min.y, Math.min(center.y, max.y)),
				Math.max(min.z, Math.min(center.z, max.z)));
		return nearest.distance(center) <= radius;
	}
}
