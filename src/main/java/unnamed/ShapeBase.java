package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.IndexedTriangleArray;
import org.jogamp.java3d.Shape3D;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

/**
 * Base of the measured shapes placed in a model: a local frame (its transform into the model of its account), a
 * radius, the bounds in the frame and in the model, the handle being dragged, and the values shown for the shape
 * (its options: radius, area and the shape's own). The shape's text form is the list of lines of
 * {@link #writeData()}, read back by {@link #readData}.
 */
public abstract class ShapeBase extends Item {

	/** The radius in the shape's frame (unscaled). */
	protected float radius;

	/** Whether the shape has been placed. */
	protected boolean defined;

	/** The bounds in the shape's frame and in its model. */
	protected Block localBounds = new Block();
	protected Block worldBounds = new Block();

	/** The size of the shape's handles and labels. */
	protected float extent;

	/** The key of the item the shape's location is given relative to ("" for none). */
	protected String ownerKey = "";

	/** How the shape is being edited: 0 none, 1 placing, 2 placed (follows the points it fits). */
	protected int interactionMode;

	private AppContext4 context;
	private final Transform transform = ActiveSource.createTransform();
	private int activeHandle = -1;
	private boolean changed;
	private float material;
	private int lineStyle;
	private final Map<String, Object> objects = new HashMap<>();

	protected ShapeBase() {
	}

	protected ShapeBase(AppContext4 appContext, Account account) {
		this.context = appContext;
		setGl(account);
	}

	public AppContext4 getContext() {
		return context;
	}

	/** The model of the shape's account (null without an account). */
	public Model3 getModel() {
		return getGl() == null ? null : getGl().getModel();
	}

	/** The group holding the shape, when it is a {@link Group2}. */
	@Override
	public Group2 getGroup() {
		return super.getGroup() instanceof Group2 ? (Group2) super.getGroup() : null;
	}

	// ---- frame, centre and radius

	/** The transform from the shape's frame into its model (a copy). */
	public Transform getTransform() {
		return new Transform(transform);
	}

	public void setTransform(Transform t) {
		setFrame(t);
	}

	/** Places the shape's frame by {@code frame} (the identity for null). */
	@Override
	public void setFrame(Transform frame) {
		transform.set(frame == null ? ActiveSource.createTransform() : frame);
		super.setTransform(new geometry.ClMatrix(new org.jogamp.vecmath.Matrix4f(transform)));
	}

	@Override
	public void setTransform(geometry.ClMatrix m) {
		setFrame(m == null ? null : new Transform(m));
	}

	/** The transform the shape is drawn with: its frame scaled by the shape's scale. */
	public Transform getRenderTransform() {
		return ActiveSource.scaled(transform, getScale());
	}

	/** The transform of the shape as an item (same as {@link #getTransform()}). */
	public Transform getItemTransform() {
		return getTransform();
	}

	/** The transform from the model into the shape's frame (its scale undone). */
	public Transform getWorldToLocal() {
		Transform t = getRenderTransform();
		t.invert();
		return t;
	}

	/** The centre: the origin of the shape's frame, in the model. */
	public Point3 getCenter() {
		return new Point3(transform.m03, transform.m13, transform.m23);
	}

	/** Places the centre at {@code center} (in the model); the shape counts as placed. */
	public void setCenter(Point3 center) {
		transform.m03 = center.x;
		transform.m13 = center.y;
		transform.m23 = center.z;
		setFrame(transform);
		defined = true;
	}

	/** Places the centre at {@code center}, given in {@code account}'s coordinates. */
	public void setCenter(Point3 center, Account account, boolean notify) {
		setCenter(account == null || account == getGl() ? center : Session2.convert(center, account, getGl()));
		if (notify)
			fireValueChanged(SphereField.RADIUS, null, true, false, false);
	}

	public float getScale() {
		return getScaleFactor();
	}

	/** The radius: in the shape's frame when {@code unscaled}, else in the model (times the scale). */
	public float getRadius(boolean unscaled) {
		return unscaled ? radius : radius * getScale();
	}

	/** Sets the radius in the model; {@code zoom} asks the views to show the whole shape (they do on refresh). */
	public void setRadius(double r, boolean zoom) {
		Object old = getValue(SphereField.RADIUS);
		radius = (float) (r / getScale());
		updateBounds();
		storeValue(SphereField.RADIUS, old);
	}

	/** The characteristic length of the shape: its radius (see {@link #getRadius}). */
	public float getLength(boolean unscaled) {
		return getRadius(unscaled);
	}

	/** Tells the shape's listeners that the anchor moved from {@code from} (the shape's location changed). */
	public void moveAnchor(AnchorPoint anchor, Point3 from) {
		if (anchor == AnchorPoint.CENTER && !from.equals(getCenter()))
			fireValueChanged(SphereField.RADIUS, null, true, false, false);
	}

	/** Recomputes the bounds ({@link #localBounds}, {@link #worldBounds}, {@link #extent}). */
	public abstract void updateBounds();

	@Override
	public void update() {
		updateBounds();
		bounds = new BoundingBox();
		if (Block.isValid(worldBounds)) {
			bounds.add(new geometry.Point32(worldBounds.getMin()));
			bounds.add(new geometry.Point32(worldBounds.getMax()));
		}
		transformedBounds = bounds;
		finish();
	}

	/** Brings the shape up to date after a change: bounds and drawing. */
	public void refresh() {
		rebuild();
	}

	/** Drops what was drawn of the shape, so that it is drawn anew. */
	public void invalidate() {
		setDirty(true);
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return changed;
	}

	@Override
	public boolean contains(double x, double y, double z) {
		return containsPoint(x, y, z);
	}

	/** Whether (x, y, z), in the model, lies inside the shape. */
	public abstract boolean containsPoint(double x, double y, double z);

	@Override
	public boolean intersects(BoundingBox box) {
		return intersectsBlock(BoundingBox.toBlock(box));
	}

	public abstract boolean intersectsBlock(Block box);

	/** The first hit of the ray from {@code start} along {@code direction}, or null. */
	public abstract SampleBuffer intersectRay(Location start, Vector3 direction);

	// ---- properties

	/** The property {@code key}: the object stored by {@link #setProperty(String, Object, boolean)}, else the item's text property. */
	@Override
	public Object getProperty(String key) {
		return objects.containsKey(key) ? objects.get(key) : super.getProperty(key);
	}

	public void setProperty(String key, Object value, boolean dirty) {
		objects.put(key, value);
		if (dirty)
			setModified(new Date());
	}

	public void removeProperty(String key, boolean dirty) {
		objects.remove(key);
		if (dirty)
			setModified(new Date());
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

	// ---- values (options)

	/** The options of the shape: those of a round shape ({@link SphereField}); subclasses add theirs. */
	public Stream<ImportOption> getOptions() {
		return Stream.of(SphereField.values());
	}

	/** The label of each option (its name, where a subclass gives none). */
	public Map<ImportOption, String> getOptionLabels() {
		Map<ImportOption, String> labels = new LinkedHashMap<>();
		getOptions().forEach(o -> labels.put(o, o.name()));
		return labels;
	}

	/** The unit symbol of each option that has a unit. */
	public Map<ImportOption, String> getOptionUnits() {
		Map<ImportOption, String> units = new LinkedHashMap<>();
		getOptions().forEach(o -> {
			Object value = getValue(o);
			if (value instanceof UnitValue)
				units.put(o, ((UnitValue<?>) value).getUnit().getSymbol());
		});
		return units;
	}

	/** Removes the given options from {@code map}. */
	public void filterOptions(Map<ImportOption, String> map, ImportOption[] options) {
		for (ImportOption o : options)
			map.remove(o);
	}

	/** Puts the unit symbol of {@code option}'s current value into {@code map}. */
	public void adjustOption(ImportOption option, Map<ImportOption, String> map) {
		Object value = getValue(option);
		if (value instanceof UnitValue)
			map.put(option, ((UnitValue<?>) value).getUnit().getSymbol());
	}

	/** Whether {@code option} can be edited: the radius can. */
	public EditMode getEditMode(ImportOption option, Object value) {
		return option == SphereField.RADIUS ? EditMode.ENABLED : EditMode.READ_ONLY;
	}

	/** The value of {@code option}: the radius, or the area of the shape's outline (a circle of its radius); else the item's. */
	@Override
	public Object getValue(ImportOption option) {
		SphereField field = option.unwrap(SphereField.class);
		if (field == null)
			return super.getValue(option);
		double r = getRadius(false);
		switch (field) {
		case RADIUS:
			return new UnitValue<>(LengthUnit.METRE, r);
		case AREA:
			return new UnitValue<>(AreaKind.METRE2, Math.PI * r * r);
		default:
			return null;
		}
	}

	/** Sets {@code option} to {@code value}: the radius takes a length; true when it changed. */
	public boolean setValue(ImportOption option, Object value, boolean zoom) {
		if (option == SphereField.RADIUS && value instanceof UnitValue
				&& ((UnitValue<?>) value).hasDimension(Dimension2.LENGTH)) {
			UnitValue<?> length = (UnitValue<?>) value;
			setRadius(length.getValue() * length.getUnit().size(), zoom);
			return true;
		}
		return false;
	}

	/** Tells the listeners of {@code option}'s change when its value now differs from {@code oldValue}. */
	public void storeValue(ImportOption option, Object oldValue) {
		Object now = getValue(option);
		double before = oldValue instanceof UnitValue ? ((UnitValue<?>) oldValue).getValue() : Double.NaN;
		double after = now instanceof UnitValue ? ((UnitValue<?>) now).getValue() : Double.NaN;
		if (before != after)
			fireValueChanged(option, oldValue, true, false, false);
	}

	/** Marks the shape changed and tells its group's tree that {@code option} changed (from {@code oldValue}). */
	public void fireValueChanged(ImportOption option, Object oldValue, boolean modified, boolean zoom, boolean select) {
		setChanged(true);
		if (modified)
			setModified(new Date());
		Group2 group = getGroup();
		if (group != null && group.getTree() != null)
			group.getTree().fireChange(ChangeKind.METADATA_SET_MODIFIED, group.getTree().getContext(), false, this);
	}

	// ---- drawing

	/** The colour the shape is drawn in for {@code context} (its fill colour). */
	public Color getDisplayColor(Object context) {
		return getFillColor();
	}

	/** The colour of the shaded faces (the fill colour). */
	public Color getShading() {
		return getFillColor();
	}

	/** Whether the shape's edges are drawn. */
	public boolean showsLines() {
		return isOutlined();
	}

	/** Whether the shape is selected in {@code context} ({@code hover}: or hovered). */
	public boolean isSelected(Object context, boolean hover, boolean strict) {
		return computeSelected(null, hover, strict) || AppContext3.getSelected() == this;
	}

	public int getActiveHandle() {
		return activeHandle;
	}

	public void setActiveHandle(int activeHandle) {
		this.activeHandle = activeHandle;
	}

	/** Draws the shape's bounds when debugging. */
	public void paintDebug(Node5 view, Graphics2D g) {
		if (!Block.isValid(worldBounds))
			return;
		Painter.drawMarker(worldBounds.getMin(), 4, view, g, Color.RED, Color.RED, true, false, null);
		Painter.drawMarker(worldBounds.getMax(), 4, view, g, Color.RED, Color.RED, true, false, null);
	}

	/** Draws the shape's label, if it has one, at its centre. */
	public void paintExtras(Node5 view, Graphics2D g) {
		if (!CollectionUtil.isBlank(getLabel()))
			Painter.drawLabel(new Location(getCenter()), getLabel(), true, false, null, null, 0, 0, 2, null, view, g, true);
	}

	/** The Java3D shape of the shape: the triangles of {@link #toMesh()}, in the shape's own (scaled) frame. */
	@Override
	public Object getShape() {
		Mesh mesh = toMesh();
		if (mesh == null || mesh.axes == null)
			return null;
		int count = 0;
		for (int[] group : mesh.vertexIndexGroups)
			count += group.length;
		IndexedTriangleArray triangles = new IndexedTriangleArray(mesh.axes.length,
				GeometryArray.COORDINATES | GeometryArray.NORMALS, Math.max(count, 3));
		Transform t = getRenderTransform();
		t.invert();
		t.mul(mesh.getTransform());
		for (int i = 0; i < mesh.axes.length; i++) {
			Point3 p = new Point3(mesh.axes[i]);
			t.transform(p);
			triangles.setCoordinate(i, p);
			if (mesh.dense != null) {
				org.jogamp.vecmath.Vector3f n = new org.jogamp.vecmath.Vector3f(mesh.dense[i]);
				t.transform(n);
				n.normalize();
				triangles.setNormal(i, n);
			}
		}
		int k = 0;
		for (int[] group : mesh.vertexIndexGroups)
			for (int index : group) {
				triangles.setCoordinateIndex(k, index);
				triangles.setNormalIndex(k++, index);
			}
		Shape3D shape = new Shape3D(triangles, new Appearance());
		shape.setUserData(this);
		return shape;
	}

	// ---- text form

	/** The point {@code p}, mapped by {@code t} when given, as "x y z" with the unit after each coordinate. */
	public String formatPoint(Point3 p, Transform t, String units) {
		Point3 q = new Point3(p);
		if (t != null)
			t.transform(q);
		String u = units == null ? "" : " " + units;
		return String.format(Locale.ROOT, "%.3f%s %.3f%s %.3f%s", q.x, u, q.y, u, q.z, u);
	}

	public void setName(String name, boolean notify) {
		setTitle(name);
	}

	/** The shape's lines (see {@link #writeData()}). */
	@Override
	public List<String> toLines() {
		return writeData();
	}

	@Override
	public void loadFromLines(List<String> lines, ItemLookup lookup) {
		readData(lines, null);
	}

	/** Writes the shape's lines: their count, then each line. */
	@Override
	public void save(SaveContext context) {
		try {
			List<String> lines = writeData();
			context.getStream().writeInt(lines.size());
			for (String line : lines)
				context.getStream().writeUTF(line);
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	/** Reads the lines written by {@link #save}; false when they cannot be read. */
	@Override
	public boolean load(DataInputStream in, String mark, String delimiter) {
		try {
			int n = in.readInt();
			List<String> lines = new ArrayList<>();
			for (int i = 0; i < n; i++)
				lines.add(in.readUTF());
			readData(lines, null);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/**
	 * The fit of the shape to those of {@code points} near its surface (see {@link #createSeedSource}), leaving out
	 * the points in the {@code excluded} elements; {@code limit}, when positive, caps the points taken from a library.
	 */
	public BaseSolver fitSamples(List<Candidate> points, List<Element2> excluded, boolean includeAll, int limit,
			Map<ContourSet, ContourSet> shapes, int level) {
		BaseSolver seed = createSeedSource(new ArrayList<>(), excluded, includeAll, level, shapes, limit);
		seed.addSamples(points);
		return seed;
	}

	/** Ends editing the shape: it counts as unchanged from now on. */
	public void commit() {
		setChanged(false);
	}

	// ---- what each shape gives

	public abstract int getTypeId();

	public abstract String getTypeName();

	public abstract int getShapeKind();

	public abstract boolean isMeasurement();

	public abstract boolean isDefined();

	public abstract boolean hasOrientation();

	public abstract boolean isPlanar();

	public abstract boolean isClosed();

	public abstract boolean isVolumetric();

	public abstract boolean supportsBoolean();

	public abstract boolean canEdit();

	public abstract double getVolume();

	public abstract float getScaledRadius();

	/** The number of points placed so far while the shape is being placed. */
	public abstract int getStepCount();

	/** Reads the shape's parameters from a {@code key=value;...} text; false for an unknown key. */
	public abstract boolean parseParameters(String parameters);

	public abstract void readData(List<String> lines, Catalog catalog);

	public abstract List<String> writeData();

	public abstract void resolveReferences(Object snapInfo, Catalog catalog);

	/** The lines that describe the shape in a report, coordinates mapped by {@code t}. */
	public abstract List<String> describe(Transform t, boolean showError, String queryLabel, String queryType);

	public abstract Object getOutline();

	public abstract Point3 getHandlePoint(int handle, boolean localCoords);

	/** The handle at pixel (px, py) of the view, or -1. */
	public abstract int pickHandle(int px, int py, Node5 view, Location match, double precision);

	public abstract BranchGroup createSceneGroup(Node5 view);

	public abstract void paint(Node5 view, Graphics2D g);

	public abstract Mesh toMesh();

	public abstract Mesh toSolidMesh(boolean asOuter, boolean canVarySurface, double minThickness, int voxelResolution,
			double folding, boolean fillHoles, boolean mergeItems);

	/** The fit of the shape to the points of {@code libs} near its surface, as a seed for a better fit. */
	public abstract BaseSolver createSeedSource(List<SpatialIndexBase> libs, List<Element2> inclusions, boolean includeAll,
			int level, Map<ContourSet, ContourSet> shapes, int offset);

	// ---- placing with the mouse

	public abstract boolean needsPlacement(MeasureOverlay overlay, Node5 view);

	public abstract void makeMeasurePoint(MeasureOverlay overlay, Node5 view, Location p, Vector3 direction,
			Candidate2 snapTo, boolean formatWithUnits);

	public abstract void makeMeasurePointAt(MeasureOverlay overlay, Node5 view, Location p, int handle, Candidate2 snapTo,
			boolean formatWithUnits);

	public abstract boolean onBehaviour(String behaviour, MeasureOverlay overlay, Node5 view, Probe p, int handle,
			int altKeyCode, Location snapPt, boolean lastMiddleClick, Candidate2 snapTo);

	public abstract boolean onPress(MeasureOverlay overlay, Node5 view, Probe p, int x, int y, Location snapPt,
			boolean lastMiddleClick, Candidate2 snapTo);

	public abstract boolean onClick(MeasureOverlay overlay, Node5 view, Probe p, int x, int y, Location snapPt,
			boolean lastMiddleClick, Candidate2 snapTo);

	public abstract boolean onDrag(MeasureOverlay overlay, Node5 view, Probe p, int handle, int altKeyCode,
			Location snapPt, boolean lastMiddleClick, Candidate2 snapTo);
}
