package unnamed;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

/** A box item: half extents along the X, Y and Z axes of its frame, centred on the frame's origin. */
public class Brush extends Item {

	private final Point3 origin = new Point3();
	private final Vector3[] axes = { new Vector3(1, 0, 0), new Vector3(0, 1, 0), new Vector3(0, 0, 1) };
	private final double[] extents = new double[3];

	private Brush(Account account) {
		setGl(account);
	}

	/** An empty box of {@code account}, to be given its points (see {@link #setPoints}). */
	public Brush(AppContext4 context, Account account) {
		this(account);
	}

	/** The centre of the box. */
	public Point32 getAnchor() {
		return new Point32(origin);
	}

	/**
	 * The corners of side {@code side} of the box, counter-clockwise seen from outside: 0 the top (along the third
	 * axis), 1 the base, 2 and 3 the ends along the first axis, 4 and 5 along the second; in world coordinates when
	 * {@code world}, else in the account's.
	 */
	public List<Point32> getBoundary(int side, boolean world) {
		int axis = side < 2 ? 2 : side < 4 ? 0 : 1;
		double sign = side % 2 == 0 ? 1 : -1;
		int u = (axis + 1) % 3, v = (axis + 2) % 3;
		int[][] corners = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
		List<Point32> points = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			int[] c = corners[sign > 0 ? i : 3 - i];
			Point3 p = new Point3(origin);
			p.scaleAdd(sign * extents[axis], axes[axis], p);
			p.scaleAdd(c[0] * extents[u], axes[u], p);
			p.scaleAdd(c[1] * extents[v], axes[v], p);
			if (world && getGl() != null)
				getGl().getLocalToWorld().transform(p);
			points.add(new Point32(p));
		}
		return points;
	}

	/**
	 * Makes the box the one that stands {@code depth} high on the quadrilateral {@code base}, on the side its corners
	 * run counter-clockwise about.
	 */
	public void setPoints(List<Point32> base, double depth) {
		Vector3 normal = MathUtil.normal(base);
		Point3 centre = MathUtil.centroid(base);
		Vector3 first = Geometry2.difference(new Point3(base.get(1)), new Point3(base.get(0)));
		first.scaleAdd(-first.dot(normal), normal, first);
		first.normalize();
		axes[0].set(first);
		axes[1].cross(normal, first);
		axes[2].set(normal);
		double[] low = { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY }, high = { Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY };
		for (Point32 p : base) {
			Vector3 d = Geometry2.difference(new Point3(p), centre);
			for (int i = 0; i < 2; i++) {
				low[i] = Math.min(low[i], d.dot(axes[i]));
				high[i] = Math.max(high[i], d.dot(axes[i]));
			}
		}
		origin.set(centre);
		for (int i = 0; i < 2; i++) {
			origin.scaleAdd((low[i] + high[i]) / 2, axes[i], origin);
			extents[i] = (high[i] - low[i]) / 2;
		}
		origin.scaleAdd(depth / 2, normal, origin);
		extents[2] = depth / 2;
	}

	/**
	 * A box in {@code frame} reaching {@code length}, {@code height} and {@code width} from the origin along X, Y and
	 * Z, titled {@code name}; the material and the style flags are not used by a plain box.
	 */
	public static Brush create(FaceAnalyzer frame, Account account, double length, double height, double width,
			String name, float material, boolean hollow, boolean flipped, boolean outlined, boolean hidden, boolean locked) {
		Brush brush = new Brush(account);
		brush.origin.set(frame.getOrigin());
		brush.axes[0].set(frame.getDirection());
		brush.axes[1].set(frame.getUp());
		brush.axes[2].set(frame.getNormal());
		for (Vector3 axis : brush.axes) {
			axis.normalize();
		}
		brush.extents[0] = length;
		brush.extents[1] = height;
		brush.extents[2] = width;
		brush.setTitle(name);
		brush.rebuild();
		return brush;
	}

	private String typeName;
	private float material;
	private int lineStyle;

	/**
	 * A box in {@code frame} as {@link #create(FaceAnalyzer, Account, double, double, double, String, float, boolean,
	 * boolean, boolean, boolean, boolean)} makes it, edged in the given line style, width and colour.
	 */
	public static Brush create(FaceAnalyzer frame, Account account, double length, double height, double width,
			String name, float material, boolean hollow, boolean flipped, int lineStyle, float lineWidth, Color lineColor) {
		Brush brush = create(frame, account, length, height, width, name, material, hollow, flipped, false, false, false);
		brush.setMaterial(material, false);
		brush.applyStyle(brush.getStyle(), null, lineStyle, lineWidth, lineColor, false);
		return brush;
	}

	/** A box of the given extents along the frame's direction, up and normal, centred on its origin. */
	public static Brush create(FaceAnalyzer frame, Account account, double length, double height, double width) {
		return create(frame, account, length, height, width, null, 0f, false, false, false, false, false);
	}

	/** A box spanning (minX, minY, minZ) to (maxX, maxY, maxZ) in {@code frame}, otherwise made as the box above. */
	public static Brush create(FaceAnalyzer frame, Account account, double minX, double minY, double minZ, double maxX,
			double maxY, double maxZ, String name, float material, boolean hollow, boolean flipped, boolean outlined,
			boolean hidden, boolean locked) {
		Brush brush = create(frame, account, 0, 0, 0, name, material, hollow, flipped, outlined, hidden, locked);
		brush.setBounds(frame, minX, minY, minZ, maxX, maxY, maxZ);
		brush.rebuild();
		return brush;
	}

	/** The box of {@code bounds} (along the world's axes) in {@code account}. */
	public static Brush create(Block bounds, Account account) {
		Location min = bounds.getMin(), max = bounds.getMax();
		return create(new FaceAnalyzer(), account, min.x, min.y, min.z, max.x, max.y, max.z, null, 0f, false, false, false, false, false);
	}

	/** Makes the box span (minX, minY, minZ) to (maxX, maxY, maxZ) in {@code frame}. */
	public void setBounds(FaceAnalyzer frame, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		axes[0].set(frame.getDirection());
		axes[1].set(frame.getUp());
		axes[2].set(frame.getNormal());
		for (Vector3 axis : axes) {
			axis.normalize();
		}
		origin.set(frame.getOrigin());
		origin.scaleAdd((minX + maxX) / 2, axes[0], origin);
		origin.scaleAdd((minY + maxY) / 2, axes[1], origin);
		origin.scaleAdd((minZ + maxZ) / 2, axes[2], origin);
		extents[0] = (maxX - minX) / 2;
		extents[1] = (maxY - minY) / 2;
		extents[2] = (maxZ - minZ) / 2;
	}

	/** Brings the box up to date after a change. */
	public void refresh() {
		rebuild();
	}

	/** The frame of the box: its axes as columns, its centre as translation. */
	public geometry.Transform getItemTransform() {
		geometry.Transform t = new geometry.Transform();
		t.setIdentity();
		for (int i = 0; i < 3; i++) {
			t.setElement(0, i, axes[i].x);
			t.setElement(1, i, axes[i].y);
			t.setElement(2, i, axes[i].z);
		}
		t.setElement(0, 3, origin.x);
		t.setElement(1, 3, origin.y);
		t.setElement(2, 3, origin.z);
		return t;
	}

	/** Which sides of the box are drawn, in the order of {@link #getBoundary}; all when null. */
	private boolean[] visibleFaces;

	public void setVisibleFaces(boolean[] visibleFaces) {
		this.visibleFaces = visibleFaces;
	}

	private boolean isFaceVisible(int axis, int side) {
		return visibleFaces == null || visibleFaces[axis == 2 ? (side > 0 ? 0 : 1) : 2 * axis + (side > 0 ? 2 : 3)];
	}

	/** The faces of the box in its own frame (see {@link #getItemTransform()}), as Java3D geometry. */
	public List<org.jogamp.java3d.Geometry> getGeometry() {
		int shown = 0;
		for (int axis = 0; axis < 3; axis++)
			for (int side = -1; side <= 1; side += 2)
				shown += isFaceVisible(axis, side) ? 4 : 0;
		org.jogamp.java3d.QuadArray quads = new org.jogamp.java3d.QuadArray(Math.max(shown, 4),
				org.jogamp.java3d.GeometryArray.COORDINATES | org.jogamp.java3d.GeometryArray.NORMALS);
		int k = 0;
		for (int axis = 0; axis < 3; axis++) {
			for (int side = -1; side <= 1; side += 2) {
				if (!isFaceVisible(axis, side))
					continue;
				int u = (axis + 1) % 3, v = (axis + 2) % 3;
				double[][] corners = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
				for (int c = 0; c < 4; c++) {
					double[] p = new double[3];
					p[axis] = side * extents[axis];
					p[u] = (side > 0 ? corners[c][0] : corners[3 - c][0]) * extents[u];
					p[v] = (side > 0 ? corners[c][1] : corners[3 - c][1]) * extents[v];
					float[] n = new float[3];
					n[axis] = side;
					quads.setCoordinate(k, p);
					quads.setNormal(k++, n);
				}
			}
		}
		return java.util.Collections.singletonList(quads);
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName, boolean notify) {
		this.typeName = typeName;
	}

	public float getMaterial() {
		return material;
	}

	public void setMaterial(float material, boolean notify) {
		this.material = material;
	}

	public int getLineStyle() {
		return lineStyle;
	}

	/** Takes the item style {@code style} and the given line style, width and colour ({@code textStyle}: the text's, none for a box). */
	public void applyStyle(int style, Object textStyle, int lineStyle, float lineWidth, Color lineColor, boolean notify) {
		setStyle(style, false, notify);
		this.lineStyle = lineStyle;
		setLineWidth(lineWidth);
		setLineColor(lineColor);
	}

	/** The nearest hit of the ray on the box's faces in front of its origin. */
	@Override
	public Candidate intersect(Point3 from, Vector3 direction) {
		Vector3 start = Geometry2.difference(from, origin);
		double near = 0, far = Double.POSITIVE_INFINITY;
		int face = -1;
		double sign = 0;
		for (int i = 0; i < 3; i++) {
			double o = start.dot(axes[i]), d = direction.dot(axes[i]);
			if (d == 0) {
				if (Math.abs(o) > extents[i]) {
					return null;
				}
				continue;
			}
			double t1 = (-extents[i] - o) / d, t2 = (extents[i] - o) / d;
			if (Math.min(t1, t2) > near) {
				near = Math.min(t1, t2);
				face = i;
				sign = d > 0 ? -1 : 1;
			}
			far = Math.min(far, Math.max(t1, t2));
			if (near > far) {
				return null;
			}
		}
		if (face < 0) {
			return null;
		}
		Vector3 normal = new Vector3(axes[face]);
		normal.scale(sign);
		return new Candidate(Geometry2.offset(from, direction, near), new Matrix3(normal), getFillColor());
	}

	@Override
	public void update() {
		bounds = new BoundingBox();
		for (int i = 0; i < 8; i++) {
			Point3 corner = new Point3(origin);
			for (int k = 0; k < 3; k++) {
				corner.scaleAdd(((i >> k) & 1) == 0 ? -extents[k] : extents[k], axes[k], corner);
			}
			bounds.add(new Point32(corner));
		}
		transformedBounds = bounds;
		finish();
	}

	/** Five lines "x y z": the origin, the three axes, the three extents. */
	@Override
	public List<String> toLines() {
		return Arrays.asList(origin.x + " " + origin.y + " " + origin.z, axes[0].x + " " + axes[0].y + " " + axes[0].z,
				axes[1].x + " " + axes[1].y + " " + axes[1].z, axes[2].x + " " + axes[2].y + " " + axes[2].z,
				extents[0] + " " + extents[1] + " " + extents[2]);
	}

	@Override
	public void loadFromLines(List<String> lines, ItemLookup lookup) {
		for (int i = 0; i < 5; i++) {
			String[] v = lines.get(i).trim().split("\\s+");
			double x = Double.parseDouble(v[0]), y = Double.parseDouble(v[1]), z = Double.parseDouble(v[2]);
			if (i == 0) {
				origin.set(x, y, z);
			} else if (i < 4) {
				axes[i - 1].set(x, y, z);
			} else {
				extents[0] = x;
				extents[1] = y;
				extents[2] = z;
			}
		}
	}

	/** Writes the origin, the axes and the extents as doubles. */
	@Override
	public void save(SaveContext context) {
		try {
			DataOutputStream out = context.getStream();
			out.writeDouble(origin.x);
			out.writeDouble(origin.y);
			out.writeDouble(origin.z);
			for (Vector3 axis : axes) {
				out.writeDouble(axis.x);
				out.writeDouble(axis.y);
				out.writeDouble(axis.z);
			}
			for (double extent : extents) {
				out.writeDouble(extent);
			}
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	@Override
	public boolean load(DataInputStream in, String mark, String delimiter) {
		try {
			origin.set(in.readDouble(), in.readDouble(), in.readDouble());
			for (Vector3 axis : axes) {
				axis.set(in.readDouble(), in.readDouble(), in.readDouble());
			}
			for (int i = 0; i < 3; i++) {
				extents[i] = in.readDouble();
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** The distance of (x, y, z) from the box (0 inside). */
	@Override
	public double distanceTo(double x, double y, double z) {
		Vector3 p = Geometry2.difference(new Point3(x, y, z), origin);
		double sum = 0;
		for (int i = 0; i < 3; i++) {
			double outside = Math.max(0, Math.abs(p.dot(axes[i])) - extents[i]);
			sum += outside * outside;
		}
		return Math.sqrt(sum);
	}

	/** Whether the box overlaps the box around this one. */
	@Override
	public boolean intersects(BoundingBox box) {
		Block a = BoundingBox.toBlock(getBounds()), b = BoundingBox.toBlock(box);
		if (a == null || b == null) {
			return false;
		}
		Location amin = a.getMin(), amax = a.getMax(), bmin = b.getMin(), bmax = b.getMax();
		return amin.x <= bmax.x && bmin.x <= amax.x && amin.y <= bmax.y && bmin.y <= amax.y && amin.z <= bmax.z && bmin.z <= amax.z;
	}
}
