package unnamed;

import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

/**
 * Base of scene and record-file nodes: source file, active state and a local frame (origin, axes, base and plane frames).
 * A scene node (a surface, a bond) also has a reference frame it is placed on, its own fitted frame (the face), a
 * nominal size, its points, labels and display state.
 */
public class Node4 {

	private static int[] flags = new int[0];

	private By file;
	private boolean active = true;
	protected Point3 origin = new Point3(0, 0, 0);
	protected Vector3 axisX = new Vector3(1, 0, 0);
	protected Vector3 axisY = new Vector3(0, 1, 0);
	protected Vector3 axisZ = new Vector3(0, 0, 1);
	/** The frame the node is placed on (its base frame), or null. */
	protected FaceAnalyzer referenceFrame;
	protected final Map<Integer, Transform> planeFrames = new HashMap<>();

	private String name = "";
	private boolean tagged;
	private Node4 parent;
	private final List<Node4> children = new ArrayList<>();
	private List<BaseShape> rules;
	private PropertyStore attributes = new PropertyStore();

	public Node4() {
	}

	/** The categories a node can be put in (see {@link #setCategory}); none until set. */
	public static String[] categories;

	private String category = "";
	private boolean expanded;

	/** The category of the node ("" for none). */
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/** Whether the node has children it does not show yet. */
	public boolean isExpandable() {
		return !expanded && !children.isEmpty();
	}

	/** Shows the node's children. */
	public void expand() {
		expanded = true;
	}

	/** Whether the node grants the access {@code level} (0: read, 1: write, 2: edit): an editable node grants all. */
	public boolean hasAccess(byte level) {
		return level == 0 || isEditable();
	}

	public boolean isActive() {
		return active;
	}

	/** Sets the active state; {@code deep}: the children's too. */
	public void setActive(boolean active, boolean deep) {
		setActive(active);
		if (deep)
			for (Node4 child : children)
				child.setActive(active, true);
	}

	/** The value the key names: the node's attribute {@code key}, or "" when it has none. */
	public Object evaluate(String key, String... args) {
		return attributes.getString(key, "");
	}

	/** Where the node's record lies in its file: its start and its length in bytes. */
	private long recordOffset;
	private long recordLength;

	/** A node of a record file whose record starts at {@code offset} and is {@code length} bytes long. */
	public Node4(long offset, long length) {
		this.recordOffset = offset;
		this.recordLength = length;
	}

	/** The node's position among its parent's children (-1 without a parent). */
	public int getIndex() {
		return parent == null ? -1 : parent.children.indexOf(this);
	}

	/** Reads the node's own data from a record file: a plain node has none (true: read). */
	public boolean readData(ByteStreamReader reader) throws java.io.IOException {
		return true;
	}

	/** Writes the node's own data to a record file: a plain node has none (true: written). */
	public boolean writeData(java.io.DataOutputStream stream) throws java.io.IOException {
		return true;
	}

	public Node4(By file) {
		this.file = file;
	}

	public Node4(Node4 other) {
		this.file = other.file;
		this.active = other.active;
		this.origin = new Point3(other.origin);
		this.axisX = new Vector3(other.axisX);
		this.axisY = new Vector3(other.axisY);
		this.axisZ = new Vector3(other.axisZ);
		this.referenceFrame = other.referenceFrame;
		this.planeFrames.putAll(other.planeFrames);
		this.recordOffset = other.recordOffset;
		this.recordLength = other.recordLength;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The node's id: its name. */
	public String getId() {
		return name;
	}

	/** Whether the node carries a tag. */
	public boolean isTagged() {
		return tagged;
	}

	public Node4 getParent() {
		return parent;
	}

	public List<Node4> getChildren() {
		return children;
	}

	/** Adds {@code child} as the last child. */
	public void addChild(Node4 child) {
		children.add(child);
		child.parent = this;
	}

	/** Moves {@code child} from its parent to the front of this node's children. */
	public void insertChild(Node4 child) {
		if (child.parent != null)
			child.parent.children.remove(child);
		children.add(0, child);
		child.parent = this;
	}

	/** The rules (shape templates) of the node, or null. */
	public List<BaseShape> getRules() {
		return rules;
	}

	public void setRules(List<BaseShape> rules) {
		this.rules = rules;
	}

	/** The node's settings (attributes). */
	public PropertyStore getAttributes() {
		return attributes;
	}

	public void setSettings(PropertyStore settings) {
		this.attributes = settings;
	}

	/** Guard value (never null). */
	public static int[] getFlags() {
		return flags;
	}

	public Node4 copy() {
		return new Node4(this);
	}

	/** The kind of data the node carries; a plain node carries none (null). */
	public Kind getDataKind() {
		return null;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Point3 getOrigin() {
		return origin;
	}

	public Vector3 getAxisX() {
		return axisX;
	}

	public Vector3 getAxisY() {
		return axisY;
	}

	public Vector3 getAxisZ() {
		return axisZ;
	}

	/** The node's base frame (the frame it is placed on), or null when it has none. */
	public FaceAnalyzer getBaseFrame() {
		return referenceFrame;
	}

	/** The normal of the node's plane: its Z axis. */
	public Vector3 getNormal() {
		return axisZ;
	}

	/** The name of the node's kind of data ("" when it carries none). */
	public String getTypeName() {
		return getDataKind() == null ? "" : getDataKind().name();
	}

	/** Whether the node may be edited: while it is active. */
	public boolean isEditable() {
		return active;
	}

	/** The text shown before the node's name: its parent's name ("" at the top). */
	public String getPrefix() {
		return parent == null ? "" : parent.getName();
	}

	/** Whether the node has the feature {@code feature}: its attribute "feature&lt;n&gt;" is set. */
	public boolean hasFeature(byte feature) {
		return attributes.getBoolean("feature" + feature, false);
	}

	/** The name the node is shown with. */
	public String getDisplayName() {
		return getName();
	}

	/** Whether the node can be saved: it comes from a file. */
	public boolean canSave() {
		return file != null;
	}

	/** The frame of plane {@code index}, or null when the node has no such plane. */
	public Transform getPlaneFrame(int index) {
		return planeFrames.get(index);
	}

	// ---- scene nodes (surfaces, bonds): frames, size, points and display ----

	/** The key under which {@link #addProperties} puts a node's display options ({@link SurfaceOptions}). */
	public static final String OPTIONS_KEY = "options";
	/** The key of a node's points: in its saved state, its measured data and its properties. */
	public static final String POINTS_KEY = "points";
	/** The key of the tilt of a node's face against its reference frame in its render data. */
	public static final String TILT_KEY = "tilt";

	protected AppContext4 appContext;
	/** The coordinate system the node lives in, or null. */
	protected Account account;
	/** The node's own frame, fitted to its points (its face), or null. */
	protected FaceAnalyzer face;
	/** The nominal size of the node on its frames. */
	protected double frameWidth, frameHeight, frameThickness, frameDepth;
	/** The node's points, in the coordinates of its system. */
	protected List<Point32> points = new ArrayList<>();
	/** Whether the node's points are placed (else it stands for the corners on its reference frame). */
	protected boolean placed;
	/** The node's edit state, and the one last committed. */
	protected int mode, lastMode;
	/** Whether the node's scene shapes must be rebuilt. */
	protected boolean dirty;
	/** The node's imported properties (its caption, its points under {@link #POINTS_KEY}), or null. */
	protected PropertyStore properties;
	/** The node's measured data (its measured points under {@link #POINTS_KEY}), or null. */
	protected PropertyStore metadata;
	protected List<String> labels = new ArrayList<>();
	/** How far around its points the node is still picked. */
	protected float selectionMargin;
	/** The image the node was measured on (its file in {@code key}), or null. */
	protected Candidate3 imageSource;
	private Color color = Color.GRAY;
	private boolean modified, selected, highlighted;
	private int activeIndex = -1, hoverIndex = -1;
	private Object viewContext;
	private Block extent = new Block();

	/** A scene node of {@code context} in the coordinates of {@code account}. */
	public Node4(AppContext4 context, Account account) {
		initialize(context, account);
		RenderSettings.addNode(this);
	}

	/** Sets the node up in {@code context} for {@code account}. */
	public void initialize(AppContext4 context, Account account) {
		this.appContext = context;
		this.account = account;
	}

	/** The number the node's type is saved under: a plain node has none (0). */
	public int getTypeId() {
		return 0;
	}

	/** The node's title: its name. */
	public String getTitle() {
		return getName();
	}

	/** The node's label: its first label, else its name. */
	public String getLabel() {
		return labels.isEmpty() ? getName() : labels.get(0);
	}

	/** Makes {@code label} (none when null or empty) the node's only label. */
	public void setLabel(String label, boolean notify) {
		labels.clear();
		if (label != null && !label.isEmpty())
			labels.add(label);
		if (notify)
			notifyChanged();
	}

	public boolean hasLabel() {
		return !labels.isEmpty();
	}

	/** The kind of the node: its shape type. */
	public String getKind() {
		return getShapeType();
	}

	/** The type of the node's shape: its attribute "type" ("" when it has none). */
	public String getShapeType() {
		return getAttributes().getString("type", "");
	}

	/** The node's attribute {@code key}, or null. */
	public Object getParameter(String key) {
		return getAttributes().get(key);
	}

	/** The node's attribute {@code key} as text, or null. */
	public String getSegmentValue(String key) {
		Object value = getParameter(key);
		return value == null ? null : value.toString();
	}

	/** The node's attribute {@code key} as text ("" when it has none). */
	public String getField(String key) {
		String value = getSegmentValue(key);
		return value == null ? "" : value;
	}

	/** Same as {@link #getParameter}. */
	public Object getAttribute(String key) {
		return getParameter(key);
	}

	/** The node's attribute {@code key} as a number, -1 when it has none. */
	public int getIntAttribute(String key) {
		return getAttributes().getInt(key, -1);
	}

	/** The name of the node's class. */
	public String getClassName() {
		return getClass().getSimpleName();
	}

	/** The value {@code key} of the node's render data (see {@link #buildRenderData()}) as text, "" when it has none. */
	public String getValueFor(String key) {
		Object value = buildRenderData().get(key);
		return value == null ? "" : value.toString();
	}

	/** The check of the render-data value {@code key}: 1 passed, 0 failed, -1 none (see {@link #getOrdinal}). */
	public int getLevel(String key) {
		return getOrdinal(key);
	}

	/** What the value {@code key} is checked against: the node's attribute {@code key} as text. */
	public String describe(String key) {
		return getField(key);
	}

	/** The range of the node's nominal sizes: its smaller side to its larger one. */
	public CutoffRange getValueSizeRange() {
		return new CutoffRange(Math.min(frameWidth, frameHeight), Math.max(frameWidth, frameHeight));
	}

	/** The point density of the node: its attribute "density". */
	public double getDensity() {
		return getAttributes().getDouble("density", 0.0);
	}

	/** Whether the node shows in the view mode {@code mode}: it is active. */
	public boolean isVisibleFor(int mode) {
		return isActive();
	}

	/** The node's measuring phase: 1 while it is to be measured (see {@link #getMeasureState()}). */
	public int getPhase() {
		return getMeasureState();
	}

	/** The result of the node's check in the view mode {@code mode} (see {@link #getStatus()}). */
	public int getResultState(int mode) {
		return getStatus();
	}

	public String getSizeX() {
		return String.format(java.util.Locale.ROOT, "%.3f", frameWidth);
	}

	public String getSizeY() {
		return String.format(java.util.Locale.ROOT, "%.3f", frameHeight);
	}

	/** The nominal size in millimetres, "width x height". */
	public String getSizeLabel() {
		return Math.round(frameWidth * 1e3) + "x" + Math.round(frameHeight * 1e3);
	}

	/** The coordinate system the node lives in, or null. */
	public Account getTransform() {
		return account;
	}

	public boolean hasFrame() {
		return referenceFrame != null;
	}

	/** Frame 0 is the reference frame, frame 1 the node's face; null for others. */
	public FaceAnalyzer frameAt(int index) {
		return index == 0 ? referenceFrame : index == 1 ? face : null;
	}

	/** The plane the node is fitted to: the plane fitted through its points once it has three, else its reference frame. */
	public FaceAnalyzer getReferencePlane() {
		if (points.size() < 3)
			return referenceFrame;
		PlaneFit fit = PlaneFitter.fitPlane(toDoublePoints(points), null);
		FaceAnalyzer plane = new FaceAnalyzer();
		plane.setNormal(new geometry.Direction(fit.normal()), true);
		plane.setOrigin(fit.centroid);
		return plane;
	}

	/** The direction of the node's side (the Y axis of its face), or null. */
	public Vector3 getSideDirection() {
		return face == null ? null : face.getAxisY();
	}

	/** How the node stands: its side direction ("" when it has no face). */
	public String getOrientation() {
		Vector3 side = getSideDirection();
		return side == null ? "" : side.toString();
	}

	public double getNominalWidth() {
		return frameWidth;
	}

	public double getNominalHeight() {
		return frameHeight;
	}

	/** How far the node's surface lies off its points along its normal: its attribute "offset". */
	public double getOffset() {
		return getAttributes().getDouble("offset", 0.0);
	}

	public List<Point32> getPoints() {
		return points;
	}

	public Point32 getPoint(int index) {
		return points.get(index);
	}

	public int getVertexCount() {
		return points.size();
	}

	/** The node's last point, or null. */
	public Point32 getEndPoint() {
		return points.isEmpty() ? null : points.get(points.size() - 1);
	}

	/** The point the overlay marks: the end point, or null. */
	protected Point3 getPaintTarget() {
		Point32 end = getEndPoint();
		return end == null ? null : new Point3(end);
	}

	/** The point {@code index} as a handle, or null. */
	public Point3 getHandle(int index) {
		return index < 0 || index >= points.size() ? null : new Point3(points.get(index));
	}

	/** The corners of the node's nominal rectangle on its reference frame (none without one). */
	public List<Point32> getCorners() {
		return referenceFrame == null ? new ArrayList<>() : referenceFrame.sampleGrid(0, 0, 0, frameWidth, frameHeight);
	}

	public static List<Point3> toDoublePoints(List<Point32> points) {
		List<Point3> result = new ArrayList<>();
		if (points != null)
			for (Point32 p : points)
				result.add(new Point3(p));
		return result;
	}

	/** The bounds of the node's points. */
	public Block getBounds() {
		return Block.boundsOf(points);
	}

	public List<Point3> getSamplePoints(Point3 from) {
		return toDoublePoints(points);
	}

	/** Whether the node's extent (see {@link #updateExtent()}) meets {@code box}. */
	public boolean intersects(Block box) {
		return Block.isValid(extent) && extent.intersects(box);
	}

	/** The distance of (x, y, z) from the node: from the plane of its first three points, else from its nearest point. */
	public double distanceTo(double x, double y, double z) {
		if (points.size() >= 3) {
			Surface plane = new PlaneSurface(points.get(0), points.get(1), points.get(2));
			if (plane.isValid())
				return plane.distance(x, y, z);
		}
		double best = Double.POSITIVE_INFINITY;
		for (Point32 p : points)
			best = Math.min(best, Geometry2.distance(x, y, z, p.x, p.y, p.z));
		return best;
	}

	/** The node's extent: its bounds grown by its selection margin. */
	public void updateExtent() {
		extent = getBounds();
		if (Block.isValid(extent))
			extent.expand(selectionMargin);
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** The node changed: it is modified and its shapes and the views are rebuilt. */
	public void notifyChanged() {
		modified = true;
		dirty = true;
		RenderSettings.markDirty();
	}

	/** The node's shapes are rebuilt on the next view update. */
	public void refresh() {
		dirty = true;
	}

	/** Whether the node is locked against edits: while it is inactive. */
	public boolean isLocked() {
		return !isEditable();
	}

	public boolean isEditable(MeasureOverlay overlay, Node5 view) {
		return !isLocked();
	}

	/** Prepares the node after a load: it counts as placed once it has points. */
	public void initRenderers(MultiValueStore report) {
		placed = !points.isEmpty();
	}

	/** The node's geometry changed: its shapes are rebuilt and its extent recomputed. */
	public void rebuildGeometry() {
		dirty = true;
		updateExtent();
	}

	/** Reads the node's points from its properties ("x y z" triples under {@link #POINTS_KEY}) when it has none yet. */
	public void parsePoints() {
		Object text = properties == null ? null : properties.get(POINTS_KEY);
		if (text == null || !points.isEmpty())
			return;
		String[] v = text.toString().trim().split("\\s+");
		for (int i = 0; i + 2 < v.length; i += 3)
			points.add(new Point32(Float.parseFloat(v[i]), Float.parseFloat(v[i + 1]), Float.parseFloat(v[i + 2])));
		placed = !points.isEmpty();
	}

	/** Reads "key value" lines into the node's attributes. */
	public void loadParams(List<String> lines, Catalog catalog) {
		for (String line : lines) {
			String[] parts = line.trim().split("\\s+", 2);
			if (!parts[0].isEmpty())
				getAttributes().put(parts[0], parts.length == 2 ? parts[1].trim() : "");
		}
	}

	public boolean hasDirectionalPoints() {
		return metadata != null && metadata.get(POINTS_KEY) != null;
	}

	public boolean isMeasured() {
		return metadata != null;
	}

	/** Whether the node is to be measured (1) or not (0): its attribute "measure". */
	public int getMeasureState() {
		return getAttributes().getInt("measure", 0);
	}

	public Candidate3 getImageSource() {
		return imageSource;
	}

	/** The plane through the node's first three points, or null with fewer. */
	public Surface getFittedSurface() {
		return points.size() < 3 ? null : new PlaneSurface(points.get(0), points.get(1), points.get(2));
	}

	/** The node's comment and description: its attributes "comment" and "description" (null when none). */
	public String getComment() {
		return getSegmentValue("comment");
	}

	public String getDescription() {
		return getSegmentValue("description");
	}

	/** Whether the node's image can be read: its file exists. */
	public boolean isImageReady() {
		return imageSource != null && imageSource.key != null && new java.io.File(imageSource.key).isFile();
	}

	/** Whether the node can be textured: with its image. */
	public boolean hasTexture() {
		return isImageReady();
	}

	/** The node's state for undo: a copy of its points. */
	public PropertyStore getState() {
		PropertyStore state = new PropertyStore();
		List<Point32> copy = new ArrayList<>();
		for (Point32 p : points)
			copy.add(new Point32(p));
		state.put(POINTS_KEY, copy);
		return state;
	}

	/** Puts back the points saved in {@code session} (see {@link #getState()}), moved by {@code t}. */
	public void applyTransform(EditSession session, geometry.Transform t) {
		Object saved = session == null || t == null ? null : session.get(POINTS_KEY);
		if (!(saved instanceof List))
			return;
		points = new ArrayList<>();
		for (Object p : (List<?>) saved) {
			Point32 q = new Point32((Point32) p);
			t.transform(q);
			points.add(q);
		}
		rebuildGeometry();
	}

	/** Writes the node's name, label, size, reference frame and points to {@code context}'s stream. */
	public void writeState(SaveContext context) {
		try {
			DataOutputStream out = context.getStream();
			out.writeUTF(getName());
			out.writeUTF(labels.isEmpty() ? "" : labels.get(0));
			for (double size : new double[] { frameWidth, frameHeight, frameThickness, frameDepth })
				out.writeDouble(size);
			out.writeBoolean(referenceFrame != null);
			if (referenceFrame != null)
				CoordinateConverter.writeMatrix(referenceFrame.toSpec(), out, null, 0);
			out.writeInt(points.size());
			for (Point32 p : points) {
				out.writeFloat(p.x);
				out.writeFloat(p.y);
				out.writeFloat(p.z);
			}
		} catch (IOException e) {
			Log.logger.error(Log.format(e));
		}
	}

	/** Reads what {@link #writeState} wrote; false when the stream ends early. */
	public boolean readState(DataInputStream in, String name, String version) {
		try {
			setName(in.readUTF());
			setLabel(in.readUTF(), false);
			frameWidth = in.readDouble();
			frameHeight = in.readDouble();
			frameThickness = in.readDouble();
			frameDepth = in.readDouble();
			referenceFrame = in.readBoolean() ? new FaceAnalyzer(CoordinateConverter.readMatrix(in, false)) : null;
			points = new ArrayList<>();
			for (int i = in.readInt(); i > 0; i--)
				points.add(new Point32(in.readFloat(), in.readFloat(), in.readFloat()));
			return true;
		} catch (IOException e) {
			Log.logger.debug(Log.format(e));
			return false;
		}
	}

	public Color getColor() {
		return color;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	/** Whether the node is shown highlighted: when hovered ({@code hovered}) or selected ({@code selectedToo}). */
	public boolean isHighlightedIn(Object context, boolean selectedToo, boolean hovered) {
		return (hovered && highlighted) || (selectedToo && selected);
	}

	/** How many of the node's points are selected: all while the node is. */
	public int getSelectionCount() {
		return selected ? points.size() : 0;
	}

	public int getActiveIndex() {
		return activeIndex;
	}

	public int getHoverIndex() {
		return hoverIndex;
	}

	/** 1 while hovered ({@code withHover}), 2 while selected, else 0. */
	public int getRenderMode(boolean withHover) {
		return withHover && highlighted ? 1 : selected ? 2 : 0;
	}

	public String getLineStyle() {
		return getAttributes().getString("lineStyle", "");
	}

	public String getFillStyle() {
		return getAttributes().getString("fillStyle", "");
	}

	/** The style of {@code layer}: its name ("" without one). */
	public String styleFor(Object layer) {
		return layer == null ? "" : layer.toString();
	}

	public Color colorFor(Highlight state) {
		return Node5.resolveColor(state, "", color, null, null);
	}

	public org.jogamp.java3d.Appearance getAppearance() {
		return Node5.createAppearance(color, true, false, 0.5f, color, null, null, null, true);
	}

	/** Remembers the view context the node is drawn in. */
	public void attachTo(Object context) {
		viewContext = context;
	}

	/** The node's options of set {@code setName} in {@code store} (a new store when null): a {@link SurfaceOptions} under {@link #OPTIONS_KEY}. */
	public PropertyStore addProperties(String setName, PropertyStore store) {
		PropertyStore result = store != null ? store : new PropertyStore();
		if (!(result.get(OPTIONS_KEY) instanceof SurfaceOptions))
			result.put(OPTIONS_KEY, new SurfaceOptions());
		return result;
	}

	/** The node's values for display: its size and the tilt of its face. */
	public PropertyStore buildRenderData() {
		PropertyStore data = new PropertyStore();
		addRenderData(data, -1, getShapeType(), referenceFrame, frameWidth, frameHeight, face, account);
		return data;
	}

	/** Puts the kind, the size and the tilt (radians) of {@code frame} against {@code reference} into {@code data}. */
	protected void addRenderData(PropertyStore data, int index, String kind, FaceAnalyzer reference, double width, double height,
			FaceAnalyzer frame, Transforms transforms) {
		data.put(NameParser.buildKey("type", index, -1, false, false, false, false, false), kind);
		data.put(NameParser.buildKey("width", index, -1, false, false, false, false, false), width);
		data.put(NameParser.buildKey("height", index, -1, false, false, false, false, false), height);
		if (reference != null && frame != null)
			data.put(TILT_KEY, reference.getNormal().angle(frame.getNormal()));
	}

	/** Whether the value {@code key} of the render data lies in {@link RenderSettings#angleRange}: 1 inside, 0 outside, -1 when none. */
	public int getOrdinal(String key) {
		Object value = buildRenderData().get(key);
		if (!(value instanceof Number))
			return -1;
		double v = ((Number) value).doubleValue();
		return v > RenderSettings.angleRange.x && v < RenderSettings.angleRange.y ? 1 : 0;
	}

	/** The check of the node: that of its tilt (see {@link #getOrdinal}). */
	public int getPriority() {
		return getOrdinal(TILT_KEY);
	}

	public int getStatus() {
		return getPriority();
	}

	/** Places the node's points on the corners of its nominal rectangle on its reference plane; false without one. */
	public boolean fitFromPlane() {
		FaceAnalyzer plane = getReferencePlane();
		if (plane == null)
			return false;
		fitToSurface(plane, 0, 0);
		return true;
	}

	/** Places the node's points on the corners of its nominal rectangle on {@code frame}. */
	public void fitToSurface(FaceAnalyzer frame, double dx, double dy) {
		points = frame.sampleGrid(0, 0, 0, getNominalWidth(), getNominalHeight());
		placed = true;
		rebuildGeometry();
	}

	/** Fits the node to its image: places it on its reference plane once the image can be read. */
	public boolean createFromImage() {
		return isImageReady() && fitFromPlane();
	}

	/** Moves each point onto the nearest target of the session within the node's selection margin. */
	public boolean alignToSurface() {
		boolean moved = false;
		for (Point32 p : points) {
			HitTester hit = HitTester.find(new Point3(p), account, selectionMargin, Session2.getInstance(), 2, null, false, 0,
					true, true);
			if (hit != null && hit.point != null) {
				p.set(hit.point);
				moved = true;
			}
		}
		return moved;
	}

	/** A click picks the point under it as the active one. */
	public boolean handleClick(MeasureOverlay overlay, Node5 view, Probe probe, int x, int y, Point3 at, boolean down,
			Candidate2 candidate) {
		activeIndex = hitTestVertex(x, y, view, at, selectionMargin);
		return activeIndex != -1;
	}

	/** Moves the active point by the drag from {@code start} to {@code end}, within the plane of {@code frame}. */
	public boolean dragHandle(MeasureOverlay overlay, FaceAnalyzer frame, Point3 end, Point3 start, boolean snap) {
		if (frame == null || end == null || start == null || activeIndex < 0 || activeIndex >= points.size())
			return false;
		Point3 a = frame.toLocal(start), b = frame.toLocal(end);
		Point3 moved = frame.toWorld(frame.toLocal(new Point3(points.get(activeIndex))));
		moved.add(Geometry2.difference(frame.toWorld(new Point3(b.x, b.y, 0)), frame.toWorld(new Point3(a.x, a.y, 0))));
		points.get(activeIndex).set(moved);
		return true;
	}

	/** The index of the point seen within {@code maxDistance} pixels of (x, y), or -1. */
	public int hitTestVertex(int x, int y, Node5 view, Point3 at, double maxDistance) {
		return Picker.pickPoint(x, y, toDoublePoints(points), null, view, maxDistance);
	}

	/** The index of the edge (from point i to the next) seen within {@code maxDistance} pixels of (x, y), or -1. */
	public int hitTestEdge(int x, int y, Node5 view, Point3 at, double maxDistance) {
		return Picker.pickEdge(x, y, toDoublePoints(points), null, view, maxDistance);
	}

	/** Where the ray from {@code eye} along {@code ray} meets the plane of the node's points, or null. */
	public SampleBuffer pickAt(Point3 eye, Vector3 ray) {
		if (points.size() < 3)
			return null;
		Point3 hit = Geometry2.intersectPlane(new Point3(points.get(0)), Normals.normalOf(points), eye, ray);
		if (hit == null)
			return null;
		SampleBuffer sample = new SampleBufferImpl();
		sample.addPoint((float) hit.x, (float) hit.y, (float) hit.z, color.getRGB());
		return sample;
	}

	/** The names of the node's typed properties: a plain node has none. */
	public Map<ItemType, String> getPositionAttributes() {
		return new java.util.LinkedHashMap<>();
	}

	/** The values of the node's typed properties, as text: a plain node has none. */
	public Map<ItemType, String> getFrameAttributes() {
		return new java.util.LinkedHashMap<>();
	}

	public Stream<ItemType> getFieldIds() {
		return Stream.empty();
	}

	/** The value of property {@code type}: the node's attribute of that name. */
	public Object getAttribute(ItemType type) {
		return getAttributes().get(type.name());
	}

	public boolean setAttribute(ItemType type, Object value, boolean undoable) {
		getAttributes().put(type.name(), value);
		return true;
	}

	/** Name and value of the node's details; {@code format} is the report's. */
	public List<Pair<String, String>> getProperties(String format) {
		List<Pair<String, String>> list = new ArrayList<>();
		list.add(new Pair<>("name", getName()));
		return list;
	}

	public List<String> getInfoLines() {
		List<String> lines = new ArrayList<>();
		lines.add(getDisplayName());
		return lines;
	}

	/** Adds the node's outline and label to the scene. */
	public void addToScene(BranchGroup group, Node5 view, RenderPass pass) {
		OverlayBuilder.addPolyline(group, points, color, getLineStyle(), true, false, 0f, false, view, selected, highlighted, "");
		addLabels(group, view);
	}

	/** Adds the selected points {@code first} to {@code second} as a highlighted line. */
	public void buildSelection(BranchGroup group, Node5 view, int first, int second) {
		if (first >= 0 && second >= first && second < points.size())
			OverlayBuilder.addPolyline(group, points.subList(first, second + 1), colorFor(Highlight.SELECTED), getLineStyle(),
					false, false, 0f, true, view, true, highlighted, "");
	}

	/** Adds the node's label as a text at its end point. */
	public void addLabels(BranchGroup group, Node5 view) {
		Point32 at = getEndPoint();
		if (!hasLabel() || at == null)
			return;
		org.jogamp.java3d.Transform3D place = new org.jogamp.java3d.Transform3D();
		place.setTranslation(new org.jogamp.vecmath.Vector3f(at));
		org.jogamp.java3d.TransformGroup moved = new org.jogamp.java3d.TransformGroup(place);
		moved.addChild(new org.jogamp.java3d.utils.geometry.Text2D(getLabel(),
				new org.jogamp.vecmath.Color3f(color.getRGBColorComponents(null)), "SansSerif", 12, java.awt.Font.PLAIN));
		BranchGroup label = new BranchGroup();
		label.addChild(moved);
		group.addChild(label);
	}

	/** Adds lines joining each point of {@code from} to the point of {@code to} of the same index (a bond). */
	protected void drawBonds(BranchGroup group, List<Point32> from, List<Point32> to, Object source, Node5 view,
			boolean anchors, boolean dashed, boolean marked, boolean pickable, boolean highlighted, String layerStyle,
			boolean closed, String lineStyle, String fillStyle, int renderMode, Color color, int activeIndex) {
		for (int i = 0; i < Math.min(from.size(), to.size()); i++)
			OverlayBuilder.addPolyline(group, List.of(from.get(i), to.get(i)), color, lineStyle, false, dashed, 0f, marked, view,
					false, highlighted, layerStyle);
	}

	/** Adds the three axes of {@code frame}, {@code length} long, in red, green and blue. */
	protected void addAxes(BranchGroup group, Node5 view, FaceAnalyzer frame, double length, int subdivisions, String name,
			Color color, boolean selected, boolean highlighted, String layerStyle) {
		Color[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		Vector3[] axes = { frame.getAxisX(), frame.getAxisY(), frame.getAxisZ() };
		for (int i = 0; i < 3; i++) {
			Point3 tip = Geometry2.offset(frame.getOrigin(), axes[i], length);
			OverlayBuilder.addPolyline(group, List.of(frame.getOriginF(), new Point32(tip)), colors[i], name, false, false, 0f,
					selected, view, selected, highlighted, layerStyle);
		}
	}

	/**
	 * Adds the {@code width} x {@code height} rectangle on {@code frame}: filled in {@code appearance} when
	 * {@code faces}, outlined when {@code edges} or {@code outline}; false without a frame.
	 */
	protected boolean buildShape(BranchGroup group, FaceAnalyzer reference, FaceAnalyzer frame, double width, double height,
			double thickness, double outerWidth, double outerHeight, double outerThickness, Node5 view, boolean guides,
			boolean faces, boolean edges, boolean outline, org.jogamp.java3d.Appearance appearance, String layerStyle,
			boolean pickable, boolean selected, boolean highlighted, int renderMode, Color color, int activeIndex, String type,
			int subdivisions) {
		if (frame == null)
			return false;
		List<Point32> corners = frame.sampleGrid(0, 0, 0, width, height);
		if (faces) {
			org.jogamp.java3d.QuadArray quad = new org.jogamp.java3d.QuadArray(4, org.jogamp.java3d.GeometryArray.COORDINATES);
			for (int i = 0; i < 4; i++)
				quad.setCoordinate(i, corners.get(i));
			group.addChild(new org.jogamp.java3d.Shape3D(quad, appearance));
		}
		if (edges || outline)
			OverlayBuilder.addPolyline(group, corners, color, layerStyle, true, false, 0f, selected, view, selected, highlighted,
					layerStyle);
		return true;
	}

	/** Draws the markers of the node's points and its label. */
	public void drawOverlay(Node5 view, Graphics2D g) {
		for (Point3 p : toDoublePoints(points))
			Painter.drawMarker(p, 6, view, g, color, Color.DARK_GRAY, true, true, null);
		drawLabels(view, g);
	}

	/** Draws the node's label at pixel (x, y). */
	public void drawOverlayAt(Node5 view, Graphics2D g, int x, int y) {
		if (hasLabel())
			g.drawString(getLabel(), x, y);
	}

	/** Draws the node's label at its end point. */
	public void drawLabels(Node5 view, Graphics2D g) {
		Point3 at = getPaintTarget();
		if (hasLabel() && at != null)
			Painter.drawLabel(at, getLabel(), true, false, null, color, 0, 0, 2, null, view, g, true);
	}

	/** Draws a guide line from {@code a} to {@code b}. */
	protected void drawGuide(Point32 a, Point32 b, FaceAnalyzer frame, Node5 view, Graphics2D g, Color color) {
		Painter.drawLine(new Point3(a), new Point3(b), 0.01, color, view, g);
	}

	// ---- as an item of the main window's lists ----

	private java.util.Date timestamp;

	public boolean isModified() {
		return modified;
	}

	/** Whether the node is hidden from the lists: while it is inactive. */
	public boolean isHidden() {
		return !isActive();
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/** Sets when the node was last brought up to date ({@code modify}: the node counts as modified). */
	public void setTimestamp(java.util.Date timestamp, boolean modify) {
		this.timestamp = timestamp;
		if (modify)
			modified = true;
	}

	public java.util.Date getTimestamp() {
		return timestamp;
	}

	/** Marks the node's shapes as to be rebuilt (or not). */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** The node changed by {@code kind}: a changed shape is rebuilt now; the views are rebuilt ({@code undoable}: not kept). */
	public void notifyChange(ChangeKind kind, boolean undoable) {
		if (kind == ChangeKind.RECALCULATE_SHAPE)
			rebuildGeometry();
		RenderSettings.markDirty();
	}

	/** Takes the properties {@code props} as the node's attributes; {@code modified}: the node counts as modified. */
	public void applyProperties(PropertyStore props, boolean modified) {
		if (props != null)
			attributes.putAll(props);
		setModified(modified);
	}
}
