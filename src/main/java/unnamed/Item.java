package unnamed;

import geometry.ClMatrix;
import geometry.Point32;
import geometry.Transform;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

/**
 * Base of the drawable items of a model: transform, scale, bounds, style, text style and state; subclasses give
 * the shape, the hit tests and the text/binary I/O.
 */
public abstract class Item implements PickFilterType {

	/** Whether items are shown expanded (saved with the render settings). */
	public static boolean expanded = false;

	/** The context the item was created in (used to load child items). */
	protected AppContext3 pipeline;
	protected Folder folder;
	protected BoundingBox bounds;
	protected BoundingBox transformedBounds;

	private ClMatrix matrix = identity();
	private float scale = 1f;
	private long stamp;
	private boolean dirty;
	private float size;
	private float lineWidth = 1f;
	private Color fillColor = Color.LIGHT_GRAY;
	private Color lineColor = Color.DARK_GRAY;
	private boolean filled = true;
	private boolean outlined = true;
	private boolean pickable = true;
	private boolean selectable = true;
	private boolean highlighted;
	private boolean visible = true;
	private int style;
	private Item2 group;
	private String title;
	private Date created;
	private Date modified;
	private Account gl;
	private Boolean bold;
	private Boolean italic;
	private Boolean underlined;
	private boolean styleInherited;
	private int id;

	protected Item() {
	}

	protected Item(AppContext3 context, Folder folder) {
		this.pipeline = context;
		this.folder = folder;
	}

	private static ClMatrix identity() {
		ClMatrix m = new ClMatrix();
		m.setIdentity();
		return m;
	}

	/** Prepares the item for use: computes its bounds. */
	public void init() {
		update();
	}

	public void setStamp(long stamp, boolean notify) {
		this.stamp = stamp;
	}

	public void setScale(float scale, boolean notify) {
		this.scale = scale;
	}

	public float getScaleFactor() {
		return scale;
	}

	/** Sets the item's own transform (null = identity). */
	public void setTransform(ClMatrix m) {
		matrix = (m == null) ? identity() : new ClMatrix(m);
	}

	/** Sets the item's own transform to the frame {@code frame}. */
	public void setFrame(Transform frame) {
		setTransform(new ClMatrix(new org.jogamp.vecmath.Matrix4f(frame)));
	}

	public ClMatrix getMatrix() {
		return matrix;
	}

	/** The inverse of {@link #getMatrix()}: from the item's frame back to its parent's. */
	public ClMatrix getOwnMatrix() {
		ClMatrix inverse = new ClMatrix(matrix);
		inverse.invert();
		return inverse;
	}

	/** The item's transform with its scale applied. */
	public ClMatrix getWorldTransform() {
		ClMatrix m = new ClMatrix(matrix);
		ClMatrix s = identity();
		s.setScale(scale);
		m.mul(s);
		return m;
	}

	public Transform getOriginTransform() {
		return new Transform(matrix);
	}

	public boolean isLeaf() {
		return true;
	}

	/** The extent (width, height, depth) of the item's bounds, or null without bounds. */
	public Point32 getChildBounds() {
		if (!BoundingBox.isDefined(bounds))
			return null;
		return new Point32((float) bounds.getWidth(), (float) bounds.getHeight(), (float) bounds.getDepth());
	}

	public boolean isActive() {
		return true;
	}

	/** Drops the cached bounds so that the next {@link #update()} computes them afresh. */
	public void prepare() {
		bounds = null;
		transformedBounds = null;
	}

	/** Recomputes the bounds (a plain item has empty ones) and their transformed copy. */
	public void update() {
		bounds = new BoundingBox();
		transformedBounds = bounds.transform(new Transform(matrix));
		finish();
	}

	/** Ends an update: stamps the item with the current time. */
	protected void finish() {
		setStamp(System.currentTimeMillis(), false);
	}

	/** The bounds in the parent's frame. */
	public BoundingBox getBounds() {
		return transformedBounds != null ? transformedBounds : bounds;
	}

	protected float getBaseSize() {
		return scale;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void rebuild() {
		update();
		setDirty(true);
	}

	/** A branch group holding the item's transform group (user data: the item) with its shape node, if any. */
	public BranchGroup createBranchGroup(Constraint constraint) {
		BranchGroup bg = new BranchGroup();
		TransformGroup tg = new TransformGroup(new Transform3D(getWorldTransform()));
		tg.setUserData(this);
		Object shape = getShape();
		if (shape instanceof Node)
			tg.addChild((Node) shape);
		bg.addChild(tg);
		return bg;
	}

	/** The item's Java3D shape (geometry), or null when it has none. */
	public Object getShape() {
		return null;
	}

	/** Draws the item's own axes; subclasses draw theirs and then call this. */
	public void drawAxes(Constraint constraint, Graphics2D g) {
		// a plain item has no axes of its own
	}

	public boolean isPickable() {
		return pickable;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public boolean isFilled() {
		return filled;
	}

	public boolean isOutlined() {
		return outlined;
	}

	/** Sets the fill colour. */
	public void setColor(Color color, boolean inherited, boolean notify) {
		fillColor = color;
	}

	/** The nearest hit of the ray from {@code origin} along {@code direction}; null for none (a plain item has no surface). */
	public Candidate intersect(geometry.Point3 origin, geometry.Vector3 direction) {
		return null;
	}

	/** Adds the item to the spatial index of a scene. */
	public void addTo(SceneGraphBuilder builder) {
		builder.insertAll(java.util.Collections.singletonList(this), true);
	}

	public Color getFillColor() {
		return fillColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	/** The outline colour used for the given view dimensions. */
	public Color resolveColor(Dimension3 dims) {
		return lineColor;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style, boolean inherited, boolean notify) {
		this.style = style;
	}

	/** Whether the item is drawn as selected. */
	public boolean computeSelected(Dimension3 dims, boolean hover, boolean strict) {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isInteractive() {
		return false;
	}

	/** The header naming the item's type in saved data. */
	public String getHeader() {
		return getClass().getSimpleName();
	}

	/** Number of items this one stands for. */
	public int getCount() {
		return 1;
	}

	public abstract List<String> toLines();

	/** The item's value as read and written: its text lines. */
	public List<String> getValue() {
		return toLines();
	}

	public abstract void loadFromLines(List<String> lines, ItemLookup lookup);

	public abstract void save(SaveContext context);

	public abstract boolean load(DataInputStream in, String mark, String delimiter);

	/** Writes the item's header, then the item itself. */
	public void writeItem(SaveContext context) throws IOException {
		context.getStream().writeUTF(getHeader());
		save(context);
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getSize() {
		return size;
	}

	/** Restores the default transform and scale. */
	public void reset() {
		setTransform(null);
		setScale(1f, false);
	}

	/** Whether (x, y, z) lies in the item: at no distance from it. */
	public boolean contains(double x, double y, double z) {
		return distanceTo(x, y, z) == 0;
	}

	public abstract double distanceTo(double x, double y, double z);

	public abstract boolean intersects(BoundingBox box);

	public boolean isValid() {
		return BoundingBox.isDefined(bounds);
	}

	public Item2 getGroup() {
		return group;
	}

	public void setGroup(Item2 group) {
		this.group = group;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	/** The key that identifies the item among others: its title. */
	public String getKey() {
		return title;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The text shown for the item: its title. */
	public String getText() {
		return title == null ? "" : title;
	}

	public Account getGl() {
		return gl;
	}

	public void setGl(Account gl) {
		this.gl = gl;
	}

	/** A mesh of the item for export or merging; a plain item has no geometry (null). */
	public Mesh buildMesh(boolean simplified, boolean withNormals, double tolerance, int segments, double maxAngle,
			boolean closed, boolean forExport) {
		return null;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Whether the item is shown in {@code component}. */
	public boolean isVisibleIn(Component2 component) {
		return visible && component != null;
	}

	public void setBold(Boolean bold, boolean inherited) {
		this.bold = bold;
		this.styleInherited = inherited;
	}

	public void setItalic(Boolean italic, boolean inherited) {
		this.italic = italic;
		this.styleInherited = inherited;
	}

	public void setUnderlined(Boolean underlined, boolean inherited) {
		this.underlined = underlined;
		this.styleInherited = inherited;
	}
}
