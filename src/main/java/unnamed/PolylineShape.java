package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import geometry.AngularPoint;
import geometry.ClMatrix;
import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;
import geometry.Vector32;

import org.jogamp.java3d.BranchGroup;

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
		fitOutline();
	}

	public PolylineShape(AppContext4 context, Account account) {
		this(account, "", Collections.emptyList());
	}

	public PolylineShape() {
		this(null, "", Collections.emptyList());
	}

	/** Makes the outline a width x height rectangle centred on the frame's origin, its sides along the frame's X and Y. */
	public void setRectangle(FaceAnalyzer frame, double width, double height) {
		setFrame(frame.toFrame());
		points.clear();
		for (int i = 0; i < 4; i++) {
			double u = (i == 1 || i == 2 ? 0.5 : -0.5) * width, v = (i < 2 ? -0.5 : 0.5) * height;
			points.add(new Point3(frame.transformX(u, v, 0), frame.transformY(u, v, 0), frame.transformZ(u, v, 0)));
		}
		fitOutline();
		update();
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
			if (p.length == 3) // other lines are a subclass's
				points.add(new Point3(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2])));
		}
		fitOutline();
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
			fitOutline();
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
		return intersectsBounds(BoundingBox.toBlock(box));
	}

	/** Whether the block overlaps the box around the outline. */
	public boolean intersectsBounds(Block b) {
		Block a = BoundingBox.toBlock(getBounds());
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
	public static PolylineShape create(java.util.Collection<Polyline> polylines, double margin, Account account) {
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
		PolylineShape shape = new PolylineShape(account, "", points);
		shape.closed = true;
		return shape;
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
		fitOutline();
		update();
	}

	/** Adds the polyline, moved by (dx, dy, dz), to {@code group} (before nothing: last); {@code notify}: marks it changed. */
	public void attach(Group2 group, Item before, double dx, double dy, double dz, boolean notify) {
		for (Point3 p : points)
			p.add(new Point3(dx, dy, dz));
		fitOutline();
		update();
		group.addItem(this);
		setDirty(notify);
	}

	// ---- the outline as the polygon items (see ExtrudedPolyline) work on it: in the item's frame ----

	/** The outline's vertices in the item's frame, its surface there (which also gives its plane), and the masks cut from it. */
	protected final VertexTable vertexTable = new VertexTable();
	protected PolygonSurface surface, plane;
	private List<Polyline> masks = new ArrayList<>();
	/** Whether the outline is usable (valid), a rectangle (flat), not to be edited (fixed); whether its edges and points are shown. */
	protected boolean valid, flat, fixed, showEdges, showPoints;
	/** The placement of the outline's centre, its inverse and the offset from the frame to that centre (see {@link #getTransforms(ClMatrix, Block)}). */
	protected ClMatrix transform = new ClMatrix(getMatrix()), inverseTransform = new ClMatrix(getMatrix()), offsetTransform = new ClMatrix(getMatrix());
	/** The part of the outline under the pointer, or null. */
	private PickHit hit;
	/** The point cloud the outline was made on, or null. */
	protected ClRotatedNode linkedNode;

	/** Makes {@code points} (in the item's frame) the outline, with {@code masks} (holes, in the frame too; null: none). */
	public void setOutline(List<Point32> points, List<Polyline> masks) {
		this.masks = masks == null ? new ArrayList<>() : masks;
		this.points.clear();
		for (Point32 p : points) {
			Point32 q = new Point32(p);
			getMatrix().transform(q);
			this.points.add(new Point3(q));
		}
		fitOutline();
	}

	/** Takes the points as the outline: its vertex table, surface and plane in the item's frame. */
	private void fitOutline() {
		List<Point32> local = new ArrayList<>();
		for (Point3 p : points) {
			Point32 q = new Point32(p);
			getInverseMatrix().transform(q);
			local.add(q);
		}
		vertexTable.setPoints(VertexTable.POSITION, local);
		plane = surface = local.size() >= 3 ? new PolygonSurface(local, false) : null;
	}

	/** The vertices were changed in the table (they were {@code previous}): the outline follows them. */
	protected void onPointsChanged(PointList<Point32> previous) {
		setOutline(vertexTable.getPoints(VertexTable.POSITION, null), masks);
		propertyChanged(BaseProp.VERTEX_TABLE, previous);
	}

	/** Copies of the vertices, in the item's frame ({@code local}) or the model's, with the picked one selected. */
	public PointList<Point32> getPointsCopy(boolean local) {
		return new PointList<>(vertexTable.getPoints(VertexTable.POSITION, local ? null : getMatrix()), getPickIndex());
	}

	/** The masks cut from the outline, in the item's frame ({@code local}) or the model's. */
	public List<Polyline> getMasks(boolean local) {
		List<Polyline> mapped = new ArrayList<>();
		for (Polyline mask : masks) {
			Polyline m = new Polyline();
			for (Point3 p : mask.getPoints())
				m.addPoint(local ? p : CoordinateConverter.transformPoint(new Transform(getMatrix()), p));
			mapped.add(m);
		}
		return mapped;
	}

	/** Makes the outline a {@code width} x {@code depth} rectangle about its centre, its sides along its first two edges. */
	public void setSize(double width, double depth) {
		List<Point32> corners = vertexTable.getPoints(VertexTable.POSITION, null);
		Point3 c = MathUtil.centroid(corners);
		Vector32 u = Geometry2.directionFloat(corners.get(0), corners.get(1)), v = Geometry2.directionFloat(corners.get(1), corners.get(2));
		List<Point32> rectangle = new ArrayList<>();
		for (int i = 0; i < 4; i++)
			rectangle.add(new Point32(Geometry2.offset(Geometry2.offset(c, new Vector3(u), (i == 1 || i == 2 ? 0.5 : -0.5) * width), new Vector3(v), (i < 2 ? -0.5 : 0.5) * depth)));
		setOutline(rectangle, masks);
	}

	/** The lengths of the outline's first and second edges ({@code unscaled}: without the item's scale). */
	public double getDisplayX(boolean unscaled) {
		return surface.getEdgeLength(0) * (unscaled ? 1 : getScaleFactor());
	}

	public double getDisplayY(boolean unscaled) {
		return surface.getEdgeLength(1) * (unscaled ? 1 : getScaleFactor());
	}

	/** The area the outline encloses, in the item's frame (half the length of the sum of its edges' cross products). */
	public double computeArea() {
		List<Point32> corners = vertexTable.getPoints(VertexTable.POSITION, null);
		Vector3 sum = new Vector3();
		for (int i = 0; corners != null && i < corners.size(); i++)
			sum.add(Geometry2.cross(new Vector3(corners.get(i)), new Vector3(corners.get((i + 1) % corners.size()))));
		return sum.length() / 2 * getScaleFactor() * getScaleFactor();
	}

	/**
	 * The offset from the item's frame to the centre of {@code bounds}, the placement of that centre ({@code matrix}
	 * with the offset undone) and its inverse; null without bounds.
	 */
	protected ClMatrix[] getTransforms(ClMatrix matrix, Block bounds) {
		if (matrix == null || !Block.isValid(bounds))
			return null;
		Point3 c = bounds.getCenter();
		ClMatrix offset = new ClMatrix(CoordinateConverter.identity()), placement = new ClMatrix(matrix);
		offset.setTranslation(new org.jogamp.vecmath.Vector3f((float) -c.x, (float) -c.y, (float) -c.z));
		placement.mul(CoordinateConverter.invert(offset));
		return new ClMatrix[] { offset, placement, CoordinateConverter.invert(placement) };
	}

	/** The placement of the outline's centre (see {@link #getTransforms(ClMatrix, Block)}). */
	public ClMatrix getTransform() {
		return transform;
	}

	/** {@code points} (in the item's frame) mapped by {@code view} when given. */
	public List<Point3> toViewPoints(List<Point32> points, Transform view) {
		List<Point3> mapped = new ArrayList<>();
		for (Point32 p : points == null ? new ArrayList<Point32>() : points) {
			Point3 q = new Point3(p);
			if (view != null)
				view.transform(q);
			mapped.add(q);
		}
		return mapped;
	}

	/** Applies the properties of {@code text}: a plain outline has none, so only an empty text applies. */
	@Deprecated
	public boolean applyStringProperties(String text) {
		return text == null || text.isEmpty();
	}

	/** Whether the outline encloses an area (when closed), has one in its own plane, is made of parts, lies in a plane. */
	public boolean hasArea() {
		return closed;
	}

	public boolean hasAreaUV() {
		return closed;
	}

	public boolean hasComponents() {
		return false;
	}

	public boolean isPlanar() {
		return true;
	}

	/** Whether a closed outline may be filled, extruded and swept (an open one may not). */
	public boolean isFillable() {
		return closed;
	}

	public boolean isExtrudable() {
		return closed;
	}

	public boolean isSweepable() {
		return closed;
	}

	/** Reports the change of {@code type} from {@code oldValue} ({@code notify}: to the listeners) and marks the item changed ({@code dirty}). */
	protected void commitPropertyChange(ItemType type, Object oldValue, boolean undoable, boolean notify, boolean dirty) {
		firePropertyChange(type, oldValue, notify, getPropertyValue(type), null);
		setDirty(dirty);
	}

	/** The part of the outline under the pointer, or null. */
	public PickHit pickHit() {
		return hit;
	}

	/** The name the outline's shapes carry in a view of size {@code view}: the outline's name. */
	public String describeField(Dimension3 view) {
		return getName();
	}

	/** The outline's branch of the scene of {@code node}: its line through its points. */
	public BranchGroup buildBranchGroup(Node5 node) {
		BranchGroup group = new BranchGroup();
		Conversions.drawPolyline(group, getPointList(0, false), getLineColor(), getName(), false, isPickable(), node, isHighlighted(), false, getTitle());
		return group;
	}

	/** The vertices in the model ({@code scaled}: by the item's scale). */
	@Override
	public java.util.ArrayList<Point32> getPointList(int kind, boolean scaled) {
		java.util.ArrayList<Point32> list = new java.util.ArrayList<>();
		for (Point3 p : getVertices(scaled))
			list.add(new Point32(p));
		return list;
	}

	/** The numbers of triangles, edges and lines of the outline. */
	public int getTriangleCount() {
		return Math.max(0, getPointCount() - 2);
	}

	public int getEdgeCount() {
		return getPointCount();
	}

	public int getLineCount() {
		return getPointCount();
	}

	/** An index among the outline's parts as an index among all the item's, and back: the same. */
	public int toGlobalIndex(int index) {
		return index;
	}

	public int toLocalIndex(int index) {
		return index;
	}

	/** The index of the vertex (edge) seen within {@code tolerance} pixels of ({@code x}, {@code y}) in {@code node}, or -1. */
	public int pickVertex(int x, int y, Node5 node, Point3 point, double tolerance) {
		return Picker.pickPoint(x, y, outline(), null, node, tolerance);
	}

	public int pickHandle(int x, int y, Node5 node, Point3 point, double tolerance) {
		return pickVertex(x, y, node, point, tolerance);
	}

	public int pickEdge(int x, int y, Node5 node, Point3 point, double tolerance) {
		List<javafx.util.Pair<Point3, Point3>> edges = new ArrayList<>();
		for (int i = 0; i < outline().size(); i++)
			edges.add(new javafx.util.Pair<>(outline().get(i), outline().get((i + 1) % outline().size())));
		return Picker.pickSegment(x, y, edges, null, node, tolerance);
	}

	/** Drags the picked vertex, edge or face to ({@code x}, {@code y}): a plain outline's parts are not dragged (false). */
	public boolean onVertexDrag(MeasureOverlay overlay, Node5 node, Probe probe, int x, int y, Point3 point, boolean constrained, Candidate2 candidate) {
		return false;
	}

	public boolean onEdgeDrag(MeasureOverlay overlay, Node5 node, Probe probe, int x, int y, Point3 point, boolean constrained, Candidate2 candidate) {
		return false;
	}

	public boolean onFaceDrag(MeasureOverlay overlay, Node5 node, Probe probe, int x, int y, Point3 point, boolean constrained, Candidate2 candidate) {
		return false;
	}

	/** Removes vertex {@code index}, unless the outline is fixed or would keep fewer than three ({@code notify}: reported). */
	public void removeVertex(MeasureOverlay overlay, int index, boolean notify) {
		List<Point32> remaining = vertexTable.getPoints(VertexTable.POSITION, null);
		if (fixed || remaining == null || remaining.size() <= 3 || index < 0 || index >= remaining.size())
			return;
		PointList<Point32> previous = getPointsCopy(false);
		remaining.remove(index);
		setOutline(remaining, masks);
		commitPropertyChange(BaseProp.VERTEX_TABLE, previous, true, notify, notify);
	}

	public void removeVertexIfValid(MeasureOverlay overlay, int index, boolean notify) {
		if (valid)
			removeVertex(overlay, index, notify);
	}

	/** The ends of edge {@code index}, in the item's frame ({@code local}) or the model's; null without it. */
	public Point32[] getSegmentEndpoints(int index, boolean local) {
		List<Point32> corners = vertexTable.getPoints(VertexTable.POSITION, local ? null : getWorldTransform());
		return corners == null || index < 0 || index >= corners.size() ? null : new Point32[] { corners.get(index), corners.get((index + 1) % corners.size()) };
	}

	/** The corners of face {@code index} (the outline is face 0), in the item's frame ({@code local}) or the model's; null without it. */
	public List<Point32> getFacePoints(int index, boolean local) {
		return index == 0 ? vertexTable.getPoints(VertexTable.POSITION, local ? null : getWorldTransform()) : null;
	}

	/** How the outline is selected: by its vertices (0), or not at all (-1) when it is not valid. */
	public int getSelectionMode() {
		return valid ? 0 : -1;
	}

	/** The frame that edits of the outline act in: the item's, with its scale. */
	public ClMatrix getEditTransform() {
		return getWorldTransform();
	}

	public ClRotatedNode getLinkedNode() {
		return linkedNode;
	}

	/** The name of the renderers' geometry for the outline: that of its type (see {@link #describeType(int)}). */
	public String getRenderGeometry() {
		return describeType(getTypeId());
	}

	/** The name of type {@code typeId}: the item's type name for its own type, else the number. */
	public String describeType(int typeId) {
		return typeId == getTypeId() ? getTypeName() : String.valueOf(typeId);
	}

	/** The colour the outline is drawn in when {@code highlight} (see {@link Node5#resolveColor}). */
	public java.awt.Color getSelectionColor(Highlight highlight) {
		return Node5.resolveColor(highlight, "", getFillColor(), null, null);
	}

	/** The outline seen from above: its vertices' (x, z) in the model. */
	public List<AngularPoint> getOutline2D() {
		List<AngularPoint> outline = new ArrayList<>();
		for (Point3 p : outline())
			outline.add(new AngularPoint(p.x, p.z));
		return outline;
	}

	/**
	 * Puts the points {@code saved}, moved by {@code t}, back into {@code target}: only point {@code index} when it is 0 or
	 * more, else all of them ({@code count}, {@code free} and {@code constraint}: unused, as by the callers); whether a point moved.
	 */
	public static boolean applyTransform(List<Point3> saved, Transform t, int index, int count, boolean free, Object constraint,
			List<Point32> target) {
		boolean moved = false;
		for (int i = 0; i < Math.min(saved.size(), target.size()); i++) {
			if (index >= 0 && i != index)
				continue;
			Point3 p = new Point3(saved.get(i));
			t.transform(p);
			target.get(i).set(p);
			moved = true;
		}
		return moved;
	}
}
