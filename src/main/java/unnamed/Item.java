package unnamed;

import geometry.ClMatrix;
import geometry.Matrix3;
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
public abstract class Item implements PickFilterType, Book, FnWrapper, ParamProvider, SceneItem {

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
	protected boolean selectable = true;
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

	/** An item of {@code context} (may be null) in the coordinates of {@code owner}. */
	protected Item(AppContext4 context, Account owner) {
		this.appContext = context;
		setGl(owner);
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

	/** The item's attributes as a store. */
	public PropertyStore getAttributes() {
		PropertyStore store = new PropertyStore();
		attributes.forEach(store::put);
		return store;
	}

	/** The 3D context the item was made in, else the current one. */
	public AppContext4 getContext() {
		return appContext != null ? appContext : AppContext4.getInstance();
	}

	/** The ratios the item reports (such as fill ratios); -1 when it has none. */
	public double getFirstRatio() {
		return -1;
	}

	public double getSecondRatio() {
		return -1;
	}

	public double getThirdRatio() {
		return -1;
	}

	/** The statistic {@code name} of the item: its attribute of that name. */
	public Object getStat(String name, String... args) {
		return getAttribute(name);
	}

	/** Whether a zone can be made around the item: when its bounds are valid. */
	public boolean canCreateZone() {
		return Block.isValid(BoundingBox.toBlock(getBounds()));
	}

	private BackgroundTask action;

	/** The job the item runs once it is made (a fit), or null. */
	public BackgroundTask getAction() {
		return action;
	}

	public void setAction(BackgroundTask action) {
		this.action = action;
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
		if (bounds != null)
			transformedBounds = bounds.transform(new Transform(matrix));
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

	/** Places the item at {@code transform} times the placement kept in {@code saved} (see {@link Book#getProperties()}). */
	@Override
	public void applyTransform(Transform transform, PropertyStore saved, boolean notify, boolean undoable,
			boolean children, boolean refresh) {
		Object kept = saved == null ? null : saved.get(MATRIX_KEY);
		if (kept instanceof ClMatrix) {
			ClMatrix placed = new ClMatrix(new org.jogamp.vecmath.Matrix4f(transform));
			placed.mul((ClMatrix) kept);
			setTransform(placed);
			notifyChange(ChangeKind.MATRIX_MODIFIED, notify);
		}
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
		return active;
	}

	/**
	 * Saves the item's mesh into {@code dataDir} of the archive folder {@code folder} for {@code target}, noting the
	 * file under the item's id in {@code files}. A plain item has no mesh: it saves nothing and answers false.
	 */
	public boolean saveMeshData(java.util.Map<Object, Object> files, java.io.File target, java.nio.file.Path folder, java.nio.file.Path dataDir) {
		return false;
	}

	private static final List<String> KINDS = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Sets attribute {@code key} to the text of {@code value} ({@code notify}: listeners hear of it). */
	@Override
	public void setParam(String key, Object value, boolean notify) {
		setAttribute(key, String.valueOf(value), !notify);
	}

	/** The label of an item without one: its number. */
	public static String defaultName(int index) {
		return "Item" + index;
	}

	/** Whether the item has lines to write into meta and data files. */
	public boolean supportsMetaFile() {
		return !toLines().isEmpty();
	}

	public boolean supportsDataFile() {
		return !toLines().isEmpty();
	}

	/** The columns of a line of a meta file. */
	public List<String> getColumnNames() {
		return List.of("type", "name", "data");
	}

	/** Writes the item's line of a meta file: its type, name and lines, separated by tabs. */
	public void writeMeta(java.io.BufferedWriter writer) throws java.io.IOException {
		writer.write(getHeader() + "\t" + getName() + "\t" + String.join("\t", toLines()));
		writer.newLine();
	}

	/** Writes the item's lines into a data file. */
	public void writeData(java.io.BufferedWriter writer) throws java.io.IOException {
		for (String line : toLines()) {
			writer.write(line);
			writer.newLine();
		}
	}

	/** Writes the item serialized: its type, then the number of its lines and the lines ({@code transform}: not applied). */
	public void write(DataWriter writer, Transform transform) throws java.io.IOException {
		List<String> lines = toLines();
		writer.writeUTF(getHeader());
		writer.writeInt(lines.size());
		for (String line : lines)
			writer.writeUTF(line);
	}

	private int groupIndex = -1;

	/** The index of the group record the item was read for, -1 when it has none. */
	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	/** The number of the item's kind (its class), counted from 0 in the order the kinds are met. */
	public int getKind() {
		String name = getClass().getSimpleName();
		synchronized (KINDS) {
			if (!KINDS.contains(name))
				KINDS.add(name);
			return KINDS.indexOf(name);
		}
	}

	/** The name of kind number {@code kind} (see {@link #getKind()}), or "" for an unknown one. */
	public static String kindName(int kind) {
		return kind >= 0 && kind < KINDS.size() ? KINDS.get(kind) : "";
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

	private String searchText = "";

	/** The text typed to search the item by (in its row of a tree table). */
	public String getSearchText() {
		return searchText;
	}

	/** Sets the search text; {@code notify}: the item counts as modified now; {@code refresh}: it is rebuilt. */
	public void applySearch(String text, boolean notify, boolean refresh) {
		searchText = text;
		if (notify)
			setModified(new Date());
		if (refresh)
			refresh();
	}

	private final java.util.Map<String, String> properties = new java.util.HashMap<>();

	/** The item's property {@code key} (e.g. the notes a schedule activity keeps on its drawing), or null. */
	public Object getProperty(String key) {
		return properties.get(key);
	}

	/** Sets the property {@code key} to {@code value}; {@code dirty}: the item counts as modified now. */
	public void setProperty(String key, String value, boolean dirty) {
		properties.put(key, value);
		if (dirty)
			setModified(new Date());
	}

	/** Makes the fill colour {@code alpha} (0 to 1) opaque. */
	public void setAlpha(float alpha, boolean notify) {
		fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), Math.round(alpha * 255));
	}

	/** Reacts to a change of the item: a shape change rebuilds it, any other marks it modified now. */
	public void notifyChange(ChangeKind kind, boolean notify) {
		if (kind == ChangeKind.RECALCULATE_SHAPE)
			rebuild();
		else
			setModified(new Date());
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

	/** Whether the item is disabled: while it is not active. */
	public boolean isDisabled() {
		return !isActive();
	}

	/** Whether the item is left out of the views: while it is not visible. */
	public boolean isExcluded() {
		return !isVisible();
	}

	/**
	 * Applies an effect of {@code effectType} to the item: its fill becomes {@code intensity} (0 to 1) opaque, at once
	 * when {@code instantaneous} or without a {@code motion}, else {@code motion} is started to animate it over
	 * {@code duration} seconds, a step each {@code interval}.
	 */
	public void applyEffect(float effectType, double duration, double interval, BackgroundTask motion, float intensity,
			boolean instantaneous) {
		if (instantaneous || motion == null)
			setAlpha(intensity, true);
		else
			motion.execute();
	}

	private boolean movable = true;
	private boolean resizable = true;

	/** Whether the item may be picked in the views; {@code notify}: it counts as modified now. */
	public void setSelectable(boolean selectable, boolean notify) {
		this.selectable = selectable;
		if (notify)
			setModified(new Date());
	}

	public boolean isMovable() {
		return movable;
	}

	/** Whether the item may be moved; {@code notify}: it counts as modified now. */
	public void setMovable(boolean movable, boolean notify) {
		this.movable = movable;
		if (notify)
			setModified(new Date());
	}

	/** Whether the item may be resized; {@code notify}: it counts as modified now. */
	public void setResizable(boolean resizable, boolean notify) {
		this.resizable = resizable;
		if (notify)
			setModified(new Date());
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

	private final java.util.Map<String, String> attributes = new java.util.concurrent.ConcurrentHashMap<>();

	/** The coordinate system the item lives in: its account, else the session's current one. */
	public Transforms getTransforms() {
		return gl != null ? gl : Session2.getInstance().getTransforms();
	}

	/** The attribute {@code key} shown with the item, or null. */
	public String getAttribute(String key) {
		return attributes.get(key);
	}

	/** Shows {@code value} as the item's attribute {@code key} (without a refresh when {@code quiet}). */
	public void setAttribute(String key, String value, boolean quiet) {
		attributes.put(key, value);
		if (!quiet)
			setDirty(true);
	}

	/** Removes the item's attribute {@code key} (without a refresh when {@code quiet}). */
	public void clearAttribute(String key, boolean quiet) {
		attributes.remove(key);
		if (!quiet)
			setDirty(true);
	}

	/** The inverse of the item's matrix. */
	public ClMatrix getInverseMatrix() {
		ClMatrix inverse = new ClMatrix(getMatrix());
		inverse.invert();
		return inverse;
	}

	/** Keeps the candidates whose position lies inside the item. */
	@Override
	public boolean test(Candidate candidate) {
		geometry.Point3 p = candidate.getPosition();
		return p != null && contains(p.x, p.y, p.z);
	}

	@Override
	public boolean acceptsDrop(Block block, Transforms transforms) {
		return getVisibility(toLocal(block, transforms)) == Visibility.INCLUDED;
	}

	@Override
	public boolean acceptsDrag(Block block, Transforms transforms) {
		return getVisibility(toLocal(block, transforms)) != Visibility.EXCLUDED;
	}

	@Override
	public boolean containsPoint(double x, double y, double z, Transforms transforms) {
		geometry.Point3 p = new geometry.Point3(x, y, z);
		if (transforms != null)
			p = transforms.toPoint(p, false);
		return contains(p.x, p.y, p.z);
	}

	/** {@code block} from {@code transforms} into world coordinates (itself when there is no system). */
	private static Block toLocal(Block block, Transforms transforms) {
		if (transforms == null || block == null)
			return block;
		Block world = new Block();
		for (geometry.Point3 corner : block.getCorners(null, false))
			world.include(transforms.toPoint(corner, false));
		return world;
	}

	/** EXCLUDED when the item's bounds miss {@code block}, INCLUDED when they hold it, else PARTIAL. */
	@Override
	public Visibility getVisibility(Block block) {
		Block own = BoundingBox.toBlock(getBounds());
		if (own == null || block == null || !own.intersects(block))
			return Visibility.EXCLUDED;
		for (geometry.Point3 corner : block.getCorners(null, false))
			if (!own.contains(corner, null))
				return Visibility.PARTIAL;
		return Visibility.INCLUDED;
	}

	public abstract boolean intersects(BoundingBox box);

	/** Whether picks may snap to the item: it has bounds, whose corners are its snap points. */
	public boolean isSnappable() {
		return isValid();
	}

	/** The item's pick tolerance: {@code def}, items having none of their own. */
	public double getTolerance(double def) {
		return def;
	}

	/**
	 * Snaps the pick {@code outcome}: when a corner of the item's bounds lies within the outcome's tolerance of its
	 * pick point, that corner becomes the outcome's snap point; whether it snapped.
	 */
	public boolean snap(PickOutcome outcome) {
		Block block = BoundingBox.toBlock(getBounds());
		if (block == null || outcome.pickPoint == null)
			return false;
		Location best = null;
		for (geometry.Point3 corner : block.getCorners(null, false)) {
			if (corner.distance(outcome.pickPoint) <= outcome.tolerance
					&& (best == null || corner.distance(outcome.pickPoint) < best.distance(outcome.pickPoint)))
				best = new Location(corner);
		}
		outcome.snapPoint = best;
		outcome.snapInfo = best == null ? null : this;
		return best != null;
	}

	public boolean isValid() {
		return BoundingBox.isDefined(bounds);
	}

	public Item2 getGroup() {
		return group;
	}

	private Item parentItem;

	/** The item this one is part of, or null. */
	public Item getParentItem() {
		return parentItem;
	}

	/** The value of {@code option}: the name for {@link StandardProperty#NAME}, else the property of its name. */
	public Object getValue(ImportOption option) {
		return option == StandardProperty.NAME ? getName() : getProperty(option.name());
	}

	/** The value of {@code option} as text ("" when it has none). */
	public String getText(ImportOption option) {
		Object value = getValue(option);
		return value == null ? "" : value.toString();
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

	/** Sets the id; {@code notify}: the item counts as modified now. */
	public void setId(int id, boolean notify) {
		setId(id);
		if (notify)
			setModified(new Date());
	}

	/** Whether items draw their debugging aids (bounds). */
	public static boolean DEBUG = false;

	private String label;
	private String notes;
	private String quantity;
	private Account owner;

	/** The text shown beside the item in the views. */
	public String getLabel() {
		return label;
	}

	public void setLabel(String label, boolean notify) {
		this.label = label;
		if (notify)
			setModified(new Date());
	}

	public String getNotes() {
		return notes;
	}

	/** Sets the notes; {@code replace}: instead of adding them to the notes there are. */
	public void setNotes(String notes, boolean replace, boolean notify) {
		this.notes = replace || this.notes == null ? notes : this.notes + "\n" + notes;
		if (notify)
			setModified(new Date());
	}

	/** The quantity the item stands for, as a number text ("" or null for none). */
	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	/** The account of the user that made the item. */
	public Account getOwner() {
		return owner;
	}

	public void setOwner(Account owner) {
		this.owner = owner;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getTitle() {
		return title;
	}

	/** The key that identifies the item among others: its title. */
	public String getKey() {
		return title;
	}

	public String getName() {
		return title;
	}

	/** The item's description: its kind and title. */
	public String getDescription() {
		return getClass().getSimpleName() + " " + getText();
	}

	public String describe() {
		return getDescription();
	}

	public void setText(String text) {
		setTitle(text);
	}

	/** Adds an entry showing the item to {@code menu}. */
	@Override
	public void populate(ItemGroup menu, Object target) {
		menu.addAction(null, new Messages(null, getText()));
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	/** Sets when the item was last changed; {@code notify}: its views redraw it. */
	public void setModified(Date modified, boolean notify) {
		setModified(modified);
		if (notify)
			refreshView();
	}

	/** Marks the item changed now, in the way {@code kind} tells; {@code notify}: its views redraw it. */
	public void setModified(ChangeKind kind, boolean notify) {
		setModified(new Date(), notify);
	}

	/** Sets when the item was made; {@code notify}: its views redraw it. */
	public void setDate(Date date, boolean notify) {
		setCreated(date);
		if (notify)
			refreshView();
	}

	/** Sets the item's name (its title); {@code notify}: its views redraw it. */
	public void setName(String name, boolean notify) {
		setTitle(name);
		if (notify)
			refreshView();
	}

	/** Rebuilds the item. */
	public void refresh() {
		rebuild();
	}

	/**
	 * Adds the item to {@code group}, named {@code name} unless that is null or empty: shown when {@code visible}, its
	 * addition told to the listeners when {@code notify}, made the selection when {@code select}, its bounds computed
	 * first when {@code update}.
	 */
	public void attach(Group2 group, String name, boolean visible, boolean notify, boolean select, boolean update) {
		if (name != null && !name.isEmpty())
			setName(name, false);
		if (update)
			update();
		setVisible(visible);
		group.addItem(this);
		if (select && AppContext4.getInstance() != null)
			AppContext4.getInstance().setSelection(this);
		if (notify)
			notifyChange(ChangeKind.ITEM_ADDED, false);
	}

	private Defaults2 dragMode = Defaults2.DEFAULT;

	/** Starts a drag of the item in {@code project}, moving it ({@code TRANSLATE}) or turning it ({@code ROTATE}), seen by {@code probe}. */
	public void beginDrag(Project project, Defaults2 mode, Probe probe) {
		dragMode = mode;
	}

	/**
	 * Drags the item by {@code amount} along {@code direction} (a move) or about it through the item's centre (a turn,
	 * radians), as {@link #beginDrag} set; {@code state} gets the transform applied.
	 */
	public void moveBy(Project project, geometry.Vector3 direction, double amount, HandleState state) {
		Transform step = ActiveSource.createTransform();
		if (dragMode == Defaults2.TRANSLATE) {
			geometry.Vector3 move = new geometry.Vector3(direction);
			move.normalize();
			move.scale(amount);
			step.setTranslation(move);
		} else if (dragMode == Defaults2.ROTATE) {
			step = ActiveSource.createRotation(direction, amount, new geometry.Point3(getPoint(Position.CENTER)));
		} else {
			return;
		}
		ClMatrix placed = new ClMatrix(new org.jogamp.vecmath.Matrix4f(step));
		placed.mul(getMatrix());
		setTransform(placed);
		if (state != null)
			state.setTransform(step);
	}

	/** The point {@code position} of the item's bounds (the origin while it has none). */
	public Point32 getPoint(Position position) {
		BoundingBox box = getBounds();
		return BoundingBox.isDefined(box) ? new Point32(box.toPoint()) : new Point32();
	}

	/** The 3D view the item is shown in, or null. */
	public Component2 getView() {
		AppContext4 context = AppContext4.current();
		return context == null ? null : context.getViewPanel();
	}

	/** Ends editing the item: it counts as having no unsaved changes from now on. */
	public void commit() {
		setModified(false);
	}

	/** The item's content has been written out: it counts as saved. */
	public void writeContent() {
		commit();
	}

	private final List<Entry2> entries = new java.util.ArrayList<>();
	private int entryMode;
	private int userCount;
	private boolean editable = true;
	private boolean changed;

	/** The point entries of the item. */
	public List<Entry2> getEntries() {
		return entries;
	}

	public Entry2 getEntry(int index) {
		return entries.get(index);
	}

	/** The number of entries the item holds. */
	public int getExistingCount() {
		return entries.size();
	}

	/** Adds the entry with id {@code id} (see {@link Entry2#byId}) unless the item holds it already. */
	public void addEntry(int id) {
		Entry2 entry = Entry2.byId(id);
		if (entry != null && !entries.contains(entry))
			entries.add(entry);
	}

	/** Whether the user may add and change the item's entries. */
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** How entry {@code index} may be edited; an index past the entries is a new one. */
	public EditMode getEditMode(int index) {
		boolean modifiable = index >= entries.size() || entries.get(index).isModifiable();
		return editable && modifiable ? EditMode.ENABLED : EditMode.READ_ONLY;
	}

	/** The table mode the entries were last saved with. */
	public int getDefaultMode() {
		return entryMode;
	}

	/** The number of user-defined entries, as last counted. */
	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	/** Keeps the entries with table mode {@code mode}; {@code notify}: the item's views hear of it. */
	public void saveEntries(int mode, boolean notify) {
		this.entryMode = mode;
		notifyChange(ChangeKind.STRUCTURE_MODIFIED, notify);
	}

	/** Marks whether the item has changes not yet saved. */
	public void setModified(boolean changed) {
		this.changed = changed;
	}

	public boolean isModified() {
		return changed;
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

	// ---- hooks of the items that hold a child item (DrawableItem)

	/** Whether the item holds child items: one that is no leaf. */
	public boolean acceptsChildren() {
		return !isLeaf();
	}

	/** The number of the item's type in saved data: its kind. */
	public int getTypeId() {
		return getKind();
	}

	/** Marks the item changed once its state is set ({@code loading}: read from saved data). */
	public void applyState(boolean loading) {
		setDirty(true);
	}

	/** Whether {@code node} may be dropped on the item in {@code page}: a plain item takes no drops. */
	public boolean acceptsDrop(MeasureOverlay page, Node5 node) {
		return false;
	}

	/** The {@code index}-th of the item's {@link #getCount()} handle points; a plain item has none (null). */
	public App.Vec3 getChild(int index, boolean xNotY) {
		return null;
	}

	/** The item's handle mesh for a view; a plain item has none (null). */
	public Mesh createHandle(boolean in3dX, boolean in3dY, double mapScale, int viewType, double zoom, boolean unused1,
			boolean unused2) {
		return null;
	}

	/** The left (least x) edge of the item's bounds, rounded down; 0 without bounds. */
	public int getLeftBound() {
		return isValid() ? (int) Math.floor(getBounds().toPoint().x - getBounds().getWidth() / 2) : 0;
	}

	public int getRightBound() {
		return isValid() ? (int) Math.ceil(getBounds().toPoint().x + getBounds().getWidth() / 2) : 0;
	}

	/** The top (least y) edge of the item's bounds, rounded down; 0 without bounds. */
	public int getTopBound() {
		return isValid() ? (int) Math.floor(getBounds().toPoint().y - getBounds().getHeight() / 2) : 0;
	}

	public int getBottomBound() {
		return isValid() ? (int) Math.ceil(getBounds().toPoint().y + getBounds().getHeight() / 2) : 0;
	}

	/** The model holding the item's groups: its account's, or null without an account. */
	public Model3 getGroups() {
		return gl == null ? null : gl.getModel();
	}

	/** Rebuilds the item ({@code notify}, {@code deep}: how far the views hear of it). */
	public void refresh(boolean notify, boolean deep) {
		rebuild();
	}

	/** Marks the item for redrawing in the views. */
	public void refreshView() {
		setDirty(true);
	}

	/** The item's place in the model: its group's name and its own text. */
	public String getPath() {
		return (group == null ? "" : group.getName() + "/") + getText();
	}

	/** The frame child items are attached in: the item's own. */
	public ClMatrix getParentOrigin() {
		return getMatrix();
	}

	/** Attaches the item to a parent frame {@code origin}: its own transform is then taken within that frame. */
	public void attachTo(ClMatrix origin, boolean notify, boolean undoable) {
		if (origin != null)
			setTransform(CoordinateConverter.combine(new ClMatrix[] { origin, getMatrix() }));
	}

	private boolean drawnIn3d = true, drawnInMap = true;

	public boolean isDrawn() {
		return isVisible();
	}

	public boolean isDrawnIn3d() {
		return drawnIn3d;
	}

	public boolean isDrawnInMap() {
		return drawnInMap;
	}

	/** Shows or hides the item ({@code refresh}: redraws it). */
	public void setVisible(boolean visible, boolean refresh) {
		setVisible(visible);
		if (refresh)
			refreshView();
	}

	public void setVisibleIn3d(boolean visible, boolean refresh) {
		drawnIn3d = visible;
		if (refresh)
			refreshView();
	}

	public void setVisibleInMap(boolean visible, boolean refresh) {
		drawnInMap = visible;
		if (refresh)
			refreshView();
	}

	/** Sets the drawing flag {@code state} to {@code value}; other flags are kept as attributes. */
	public void applyFlagChange(DrawState state, boolean value, boolean refreshing) {
		switch (state) {
		case DRAWN -> setVisible(value, refreshing);
		case DRAWN_IN_3D -> setVisibleIn3d(value, refreshing);
		case DRAWN_IN_MAP -> setVisibleInMap(value, refreshing);
		default -> setAttribute(state.name(), String.valueOf(value), !refreshing);
		}
	}

	/** Shows the item with its children ({@code showChildren}) or without: draws them in the views or not. */
	public void setMode(boolean showChildren) {
		applyFlagChange(DrawState.DRAWN, showChildren, true);
	}

	/** Whether the item is read-only: its group is. */
	public boolean isReadOnly() {
		return group != null && group.isReadOnly();
	}

	/** How property {@code type} of the item may be edited (under {@code parentType}): not when it is read-only. */
	public EditMode getPermission(ItemType type, Object parentType) {
		return isReadOnly() ? EditMode.READ_ONLY : EditMode.ENABLED;
	}

	/** Sets property {@code type} (under {@code parentType}) to {@code value}, kept as an attribute; false when read-only. */
	public boolean setPermission(ItemType type, Object parentType, boolean value) {
		if (isReadOnly())
			return false;
		Object old = getPropertyValue(type);
		setAttribute(type.name(), String.valueOf(value), false);
		firePropertyChange(type, old, true, value, value);
		return true;
	}

	/** The value of property {@code type}: its attribute, or null. */
	public Object getPropertyValue(ItemType type) {
		return getAttribute(type.name());
	}

	/** Reports that property {@code type} changed from {@code oldValue}: the item counts as modified now. */
	public void firePropertyChange(ItemType type, Object oldValue, boolean notify, Object newValue, Object shownValue) {
		if (notify && !java.util.Objects.equals(oldValue, newValue))
			setModified(new Date());
	}

	public boolean supportsSelection() {
		return isSelectable();
	}

	public boolean isResizable() {
		return isInteractive();
	}

	public boolean isRotatable() {
		return isInteractive();
	}

	/** The number of dimensions of the item's geometry: 3 when its bounds have volume, else 2. */
	public int getDimension() {
		return isValid() && getBounds().hasVolume() ? 3 : 2;
	}

	/** Writes the item's vertices (x, z, y floats) into {@code buffer}: those of a plain item are its bounds' centre. */
	public boolean writeVertices(java.nio.ByteBuffer buffer) {
		if (!isValid())
			return false;
		geometry.Point3 c = getBounds().toPoint();
		buffer.putFloat((float) c.x).putFloat((float) c.z).putFloat((float) c.y);
		return true;
	}

	// ---- the parametric items' side of an item: typed properties, their own bounds, shape data and reports ----

	/** The 3D context the item was made in, or null. */
	protected AppContext4 appContext;
	/** The bounds of the item's shape in its own frame and in its parent's (see {@link #geometryChanged()}). */
	protected Block localBounds = new Block();
	protected Block worldBounds = new Block();
	/** Whether the item is kept out of the views. */
	protected boolean hidden;

	/** Sets the item up in {@code context} for {@code owner}, then computes its bounds. */
	public void init(AppContext4 context, Account owner) {
		this.appContext = context;
		setGl(owner);
		init();
	}

	/** The item's shape changed: its bounds become its local bounds placed by its transform. */
	protected void geometryChanged() {
		bounds = new BoundingBox();
		if (Block.isValid(localBounds)) {
			bounds.add(localBounds.getMin());
			bounds.add(localBounds.getMax());
		}
		transformedBounds = bounds.transform(new Transform(getMatrix()));
		finish();
	}

	/** Drops the cached bounds (see {@link #prepare()}). */
	public void invalidate() {
		prepare();
	}

	/** The kinds of the item's typed properties: a plain item has none. */
	public java.util.stream.Stream<ItemType> getPropertyTypes() {
		return java.util.stream.Stream.empty();
	}

	/** The names of the item's typed properties: their own. */
	public java.util.Map<ItemType, String> getPropertyNames() {
		java.util.Map<ItemType, String> names = new java.util.LinkedHashMap<>();
		getPropertyTypes().forEach(t -> names.put(t, t.toString()));
		return names;
	}

	/** The values of the item's typed properties as texts. */
	public java.util.Map<ItemType, String> getPropertyValues() {
		java.util.Map<ItemType, String> values = new java.util.LinkedHashMap<>();
		getPropertyTypes().forEach(t -> values.put(t, getPropertyText(t)));
		return values;
	}

	/** The descriptions of the item's typed properties: none given. */
	public java.util.Map<ItemType, String> getPropertyDescriptions() {
		return new java.util.LinkedHashMap<>();
	}

	/** Adds the description of {@code type} kept under its name in the texts to {@code map}, when there is one. */
	protected void addPropertyDescription(ItemType type, java.util.Map<ItemType, String> map) {
		String description = getAttribute(type + ".description");
		if (description != null)
			map.put(type, description);
	}

	/** The value of {@code type} as text ("" when it has none). */
	public String getPropertyText(ItemType type) {
		Object value = getPropertyValue(type);
		return value == null ? "" : String.valueOf(value);
	}

	/** The value of {@code type} formatted by {@code formatter} under the property's name. */
	public String formatProperty(ItemType type, StringFormatter formatter) {
		return formatter.format(type.toString(), getPropertyText(type));
	}

	/** Sets {@code type} to {@code value}, kept as an attribute ({@code notify}: a change is reported); false when read-only. */
	public boolean setPropertyValue(ItemType type, Object value, boolean notify) {
		if (isReadOnly())
			return false;
		Object old = getPropertyValue(type);
		setAttribute(type.name(), String.valueOf(value), !notify);
		firePropertyChange(type, old, notify, value, value);
		return true;
	}

	/** Reports that {@code type} changed (its old value {@code oldValue}, when known). */
	protected void propertyChanged(ItemType type, Object oldValue) {
		firePropertyChange(type, oldValue, true, getPropertyValue(type), null);
	}

	/** Draws the item's overlay in {@code view}: a plain item has its axes only. */
	public void draw(Node5 view, Graphics2D g) {
		drawAxes(null, g);
	}

	/** The name of the item's type: its class's. */
	public String getTypeName() {
		return getClass().getSimpleName();
	}

	/** The labels of the item: its label, when it has one. */
	public List<String> getLabels() {
		return label == null || label.isEmpty() ? java.util.Collections.emptyList() : List.of(label);
	}

	/** The origin of the item's frame. */
	public Point32 getLocation() {
		return new Point32(matrix.m03, matrix.m13, matrix.m23);
	}

	/** {@code p} in the coordinates of {@code transform} (when given) as text "x y z" ({@code units}: appended). */
	public String formatLocation(Point32 p, Transform transform, String units) {
		geometry.Point3 q = new geometry.Point3(p);
		if (transform != null)
			transform.transform(q);
		return q.x + " " + q.y + " " + q.z + (units == null ? "" : " " + units);
	}

	/** The rotation of the item's frame (seen in {@code transform}, when given) as Euler angles in degrees, "x y z". */
	public String formatRotation(Transform transform) {
		Transform t = new Transform(getMatrix());
		if (transform != null)
			t.mul(transform, t);
		org.jogamp.vecmath.Matrix3d r = new org.jogamp.vecmath.Matrix3d();
		t.getRotationScale(r);
		double x = Math.atan2(r.m21, r.m22), y = Math.asin(-Math.max(-1, Math.min(1, r.m20))), z = Math.atan2(r.m10, r.m00);
		return Math.toDegrees(x) + " " + Math.toDegrees(y) + " " + Math.toDegrees(z);
	}

	/** {@code length} times the item's scale when {@code scaled}. */
	protected float scaleLength(float length, boolean scaled) {
		return scaled ? length * getScaleFactor() : length;
	}

	/** A copy of {@code p} scaled by the item's scale when {@code scaled} (null for none). */
	protected Point32 scalePoint(Point32 p, boolean scaled) {
		if (p == null)
			return null;
		Point32 q = new Point32(p);
		if (scaled)
			q.scale(getScaleFactor());
		return q;
	}

	/** A copy of {@code v} (a direction: not scaled). */
	protected Matrix3 scaleVector(Matrix3 v, boolean scaled) {
		return v == null ? null : new Matrix3(v);
	}

	/** Keeps the item out of the views ({@code hidden}) or shows it. */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/** Sets the item's defaults: it has no unsaved changes. */
	public void applyDefaults() {
		setModified(false);
	}

	/** Computes the item's geometry anew: its bounds. */
	public void updateGeometry() {
		update();
	}

	/** Forgets the item's transient state (its highlight). */
	public void resetState() {
		setHighlighted(false);
	}

	/** Whether the item may be resized by scaling. */
	public boolean isScalable() {
		return true;
	}

	/** Whether {@code overlay} may act on the item in {@code view}: when it is selectable. */
	public boolean canInteract(MeasureOverlay overlay, Node5 view) {
		return isSelectable();
	}

	/** Whether the item has a mesh (see {@link #buildMesh}). */
	public boolean hasMesh() {
		return false;
	}

	/** The key of the item's shape in shape caches: its kind. */
	public Object getShapeKey() {
		return getKind();
	}

	/** The code of the item's shape for the renderers: its type id. */
	public int getShapeCode() {
		return getTypeId();
	}

	/** Writes the parameters of the item's shape for the renderers into {@code data}: a plain item has none (false). */
	public boolean writeShapeData(java.nio.ByteBuffer data) {
		return false;
	}

	/** The item's export kind: its kind. */
	public int getExportKind() {
		return getKind();
	}

	/** The item's lines in an export: its text lines. */
	public List<String> getExportLines() {
		return toLines();
	}

	/** The lines of a report of the item (in {@code transform}): its header and name. */
	public List<String> getReportLines(Transform transform, boolean brief, String indent, String label) {
		return new java.util.ArrayList<>(List.of(getHeader() + (label != null ? " " + label : ""), getName()));
	}

	/** The transform the item's shape is built in, before its own: the identity. */
	protected ClMatrix getBaseTransform() {
		return identity();
	}

	/** The radius of a sphere around the item's shape. */
	public float getBoundRadius() {
		BoundingBox b = getBounds();
		return BoundingBox.isDefined(b) ? (float) b.getSize() / 2 : 0f;
	}

	/** The area of the item's surface (a plain item has none). */
	public double getArea() {
		return 0;
	}

	/** The volume the item encloses (a plain item encloses none). */
	public double getVolume() {
		return 0;
	}

	/** The item's points of kind {@code kind} ({@code scaled}: by its scale). */
	public java.util.ArrayList<Point32> getPointList(int kind, boolean scaled) {
		return new java.util.ArrayList<>();
	}

	/** Same as {@link #getPointList} as an array. */
	public Point32[] getPoints(int kind, boolean scaled) {
		return getPointList(kind, scaled).toArray(new Point32[0]);
	}

	/** Point {@code index} of the item's points of kind 0, or null (subclasses give it in their own point type). */
	public Object getPoint(int index, boolean scaled) {
		List<Point32> points = getPointList(0, scaled);
		return index >= 0 && index < points.size() ? points.get(index) : null;
	}

	public int getPointCount() {
		return getPointList(0, false).size();
	}

	/** The segments and sides of the item's start and end faces (a plain item has none). */
	public int getStartSegments() {
		return 0;
	}

	public int getStartSides() {
		return 0;
	}

	public int getEndSegments() {
		return 0;
	}

	public int getEndSides() {
		return 0;
	}

	/** How the item's properties may be edited by default: not when it is read-only. */
	public EditMode getDefaultEditMode() {
		return isReadOnly() ? EditMode.READ_ONLY : EditMode.ENABLED;
	}

	/** Whether the item has a shape placed in the model (a frame). */
	public boolean isPlaced() {
		return getMatrix() != null;
	}

	/** The number of shape parameters the renderers read (see {@link #writeShapeData}): a plain item has none. */
	public int getParameterCount() {
		return 0;
	}

	/** The lines of the item's sizes in a report (see {@link #getReportLines}): a plain item has none. */
	public List<String> getDimensionLines() {
		return new java.util.ArrayList<>();
	}

	/** The transform of the box around the item's shape: its bounds' centre and size, placed by its transform. */
	public Transform3D getBoundingTransform() {
		Transform3D t = new Transform3D();
		if (Block.isValid(localBounds)) {
			geometry.Point3 c = localBounds.getCenter();
			t.setTranslation(new org.jogamp.vecmath.Vector3d(c));
			t.setScale(new org.jogamp.vecmath.Vector3d(localBounds.getSizeX(), localBounds.getSizeY(), localBounds.getSizeZ()));
		}
		Transform3D placed = new Transform3D(getMatrix());
		placed.mul(t);
		return placed;
	}

	private boolean active = true;

	/** Makes the item take part in the views' work ({@code active}) or not. */
	public void setActive(boolean active) {
		this.active = active;
	}

	/** The box around the item's local bounds, placed by its transform, in the coordinates of {@code frame}; null without bounds. */
	public Block computeBounds(FaceAnalyzer frame) {
		if (!Block.isValid(localBounds))
			return null;
		Block box = new Block();
		geometry.Point3 min = localBounds.getMin(), max = localBounds.getMax();
		for (int i = 0; i < 8; i++) {
			geometry.Point3 c = new geometry.Point3((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
			new Transform(getMatrix()).transform(c);
			box.include(frame.transform(c.x, c.y, c.z));
		}
		return box;
	}

	/** Whether the item is made of other items (a plain item is not). */
	public boolean isComposite() {
		return false;
	}

	/** Whether the item's shape encloses a volume (a plain item's does not). */
	public boolean isSolid() {
		return false;
	}

	/** Where the item is listed among its siblings (0: by the order they were added). */
	public int getSortOrder() {
		return 0;
	}

	/** The name the item is shown by: its name. */
	public String getDisplayName() {
		return getName();
	}

	/** The shapes closing the item's open ends: a plain item has none. */
	public Object getCapShapes() {
		return java.util.Collections.emptyList();
	}

	/** The numbers of polygons and points of the item's shape, as drawn and as exported: a plain item has none. */
	public int getPolygonCount() {
		return 0;
	}

	public int getExportPolygonCount() {
		return getPolygonCount();
	}

	public int getExportPointCount() {
		return getPointCount();
	}

	/** The item was taken out of its model: it forgets its transient state. */
	public void onRemoved() {
		resetState();
	}

	/** The number of the item's control points (handles): a plain item has none. */
	public int getControlPointCount() {
		return 0;
	}

	/** Control point {@code index} ({@code unscaled}: without the item's scale), or null when there is none. */
	public Point32 getControlPoint(int index, boolean unscaled) {
		return null;
	}

	/** How the item ranks among the items picked at ({@code x}, {@code y}) in {@code view}: 0, or -1 when it cannot be selected. */
	public int selectionPriority(int x, int y, Node5 view, geometry.Point3 rayOrigin, double maxDistance) {
		return isSelectable() ? 0 : -1;
	}

	/** The extent of the item's bounds ({@code geometryOnly}: of its shape alone), see {@link #getChildBounds()}. */
	public Point32 createBounds(int mode, boolean geometryOnly) {
		Point32 extent = getChildBounds();
		return extent != null ? extent : new Point32();
	}

	/** Whether the pick {@code outcome} takes in the item: its centre. */
	public boolean isInRegion(PickOutcome outcome) {
		return outcome.encloses(new geometry.Point3(getPoint(Position.CENTER)));
	}

	/** The item was picked at {@code point} in {@code view}: it is highlighted. */
	public void onSelected(MeasureOverlay overlay, Node5 view, geometry.Point3 point, int modifiers, Candidate2 candidate, boolean clearSelection) {
		setHighlighted(true);
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	/** The pick flag of the item: 1 while it is highlighted. */
	public int getPickFlag() {
		return isHighlighted() ? 1 : 0;
	}

	/** The index of the item's part picked: 0 while it is shown, else -1. */
	public int getPickIndex() {
		return isVisible() ? 0 : -1;
	}

	/** The block around the item's bounds, or null without bounds. */
	public Block getBoundingBox() {
		return BoundingBox.toBlock(getBounds());
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/** Whether {@code box} lies within the item's bounds. */
	public boolean containsBox(Block box) {
		Block b = getBoundingBox();
		return b != null && box != null && b.contains(box.getMin(), null) && b.contains(box.getMax(), null);
	}

	/** The distance of (x, y, z) from the item (see {@link #distanceTo}). */
	public double distanceToPoint(double x, double y, double z) {
		return distanceTo(x, y, z);
	}

	/** Applies the change of {@code type} to {@code value} ({@code sync}: kept at once); true when it was taken. */
	public boolean handleEvent(ItemType type, Object value, boolean sync) {
		return setPropertyValue(type, value, sync);
	}

	/** The position of the item: the origin of its frame (subclasses give it in their own point type). */
	public Object getPosition() {
		return getLocation();
	}

	/** Moves the item's reference point {@code position} (its frame's origin) to {@code at} ({@code notify}: a change is reported). */
	public void setPoint(Position position, geometry.Point3 at, boolean notify) {
		setPositionDouble(at.x, at.y, at.z, notify);
	}

	/** Moves the item to {@code t} ({@code notify}: a change is reported); false without a point. */
	public boolean setTransform(geometry.Tuple3 t, boolean notify) {
		return t != null && setPositionDouble(t.getX(), t.getY(), t.getZ(), notify);
	}

	public boolean setPositionFloat(float x, float y, float z, boolean notify) {
		return setPositionDouble(x, y, z, notify);
	}

	/** Puts the origin of the item's frame at (x, y, z) ({@code notify}: a change is reported). */
	public boolean setPositionDouble(double x, double y, double z, boolean notify) {
		ClMatrix m = new ClMatrix(getMatrix());
		m.m03 = (float) x;
		m.m13 = (float) y;
		m.m23 = (float) z;
		setTransform(m);
		notifyChange(ChangeKind.MATRIX_MODIFIED, notify);
		return true;
	}

	/** Whether the item is shown folded (a plain item is not). */
	public boolean isCollapsed() {
		return false;
	}

	/** Whether the item may not be moved: when it is read-only. */
	public boolean isLocked() {
		return isReadOnly();
	}

	/** The hit of the ray from {@code origin} along {@code direction} as a sample, or null (see {@link #intersect}). */
	public SampleBuffer intersectRay(geometry.Point3 origin, geometry.Vector3 direction) {
		Candidate hit = intersect(origin, direction);
		if (hit == null)
			return null;
		SampleBuffer sample = new SampleBufferImpl();
		sample.addPoint((float) hit.getX(), (float) hit.getY(), (float) hit.getZ(), hit.getColor());
		return sample;
	}

	/** Names the material the item is shown in: its property "material". */
	public void setMaterial(String material, boolean notify) {
		setProperty("material", material, notify);
	}
}
