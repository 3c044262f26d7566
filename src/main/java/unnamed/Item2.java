package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.mutable.MutableObject;

/**
 * An element of a model tree: name, kind, owner, children, linked elements, holder, folder, date, size,
 * properties, attributes and a meta value; its typed values are kept as an {@link Accelerator}.
 */
public class Item2 extends BaseNode implements SequenceItem, Accelerator, Book {

	private String name;
	private String kind;
	private Item2 owner;
	private Object holder;
	private File folder;
	private Date date = new Date();
	private long size;
	private boolean readOnly;
	private Context2 context;
	private final List<SequenceItem> children = new ArrayList<>();
	private final List<Item2> links = new ArrayList<>();
	private final Store properties = new Store();
	private final Map<String, String> attributes = new HashMap<>();
	private final MutableObject<Object> meta = new MutableObject<>();
	private int offset;
	/** The canvas (surface) the element is drawn on. */
	protected Account glCanvas;

	private final List<ScheduleEntry> scheduleEntries = new ArrayList<>();

	public Item2() {
	}

	private final List<Record> records = new ArrayList<>();
	private Book book;

	/** The timed records of the element. */
	public List<Record> getRecords() {
		return records;
	}

	/** The model object the element stands for (its definition), or null. */
	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	/** How the element is placed: on a path, for a time, at a local placement, moved by an offset, at a marker. */
	private Group3 path;
	private long duration;
	private geometry.ClMatrix localMatrix;
	private geometry.Point3 placementOffset;
	private Entry2 marker;
	private String format;

	/** The waypoint path the element follows, or null. */
	public Group3 getGroup() {
		return path;
	}

	public void setGroup(Group3 path) {
		this.path = path;
	}

	/** How long the element is shown (ms). */
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/** The element's placement in its parent, or null when it has none. */
	protected geometry.ClMatrix getLocalMatrix() {
		return localMatrix;
	}

	public void setMatrix(geometry.ClMatrix matrix) {
		this.localMatrix = matrix;
	}

	/** The move by the offset of the element's marker: a translation, or null without an offset. */
	public geometry.ClMatrix getDeltaMatrix() {
		if (placementOffset == null)
			return null;
		geometry.ClMatrix delta = new geometry.ClMatrix();
		delta.setIdentity();
		delta.m03 = (float) placementOffset.x;
		delta.m13 = (float) placementOffset.y;
		delta.m23 = (float) placementOffset.z;
		return delta;
	}

	/** Sets the offset of the element's placement (that of its marker). */
	public void setOffset(geometry.Point3 offset) {
		this.placementOffset = offset;
	}

	/** The marker of the model object the element is placed at, or null. */
	public Entry2 getMarker() {
		return marker;
	}

	public void setMarker(Entry2 marker) {
		this.marker = marker;
	}

	/** The format of the element's name (see {@link Book#formatName}), or null for the plain name. */
	public String getFormat() {
		return format;
	}

	/** Takes the entries of {@code store} as properties (none for null). */
	public void setProperties(PropertyStore store) {
		if (store != null)
			for (Map.Entry<Object, Object> e : store.entries())
				setProperty(String.valueOf(e.getKey()), e.getValue(), true);
	}

	private boolean highlighted;

	/** Whether the element is shown highlighted. */
	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/** Clears the element's shown state: not highlighted. */
	public void resetState() {
		highlighted = false;
	}

	/** Makes {@code owner} the element's owner. */
	public void setParent(Item2 owner) {
		this.owner = owner;
	}

	/** Adds {@code child} to the children unless it is one already. */
	public void attachChild(Item2 child) {
		if (!children.contains(child))
			addChild(child);
	}

	/** Ends a change of the children: each child is owned by this element. */
	public void commitChildren() {
		for (SequenceItem child : children)
			if (child instanceof Item2)
				((Item2) child).owner = this;
	}

	/** The entries of the element as a schedule. */
	public List<ScheduleEntry> getScheduleEntries() {
		return scheduleEntries;
	}

	/** An element held by {@code holder}, made in {@code session} (the holder's session). */
	public Item2(EntryHolder holder, Session3 session) {
		this.holder = holder;
	}

	/** Sets the account the element's model object comes from. */
	public void setSource(Account source) {
		this.glCanvas = source;
	}

	public Item2(String name) {
		this.name = name;
	}

	public Item2(String name, String kind) {
		this.name = name;
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The element's text: its name. */
	public String getText() {
		return name;
	}

	public String getKind() {
		return kind;
	}

	public Item2 getOwner() {
		return owner;
	}

	/** The topmost owner ({@code self}: this element when it has no owner, else null). */
	public Item2 getRoot(boolean self) {
		if (owner == null)
			return self ? this : null;
		Item2 root = owner;
		while (root.owner != null)
			root = root.owner;
		return root;
	}

	/** Saves the element's mesh into the archive folder (see {@link Item#saveMeshData}); an element has none: false. */
	public boolean saveMeshData(java.util.Map<Object, Object> files, java.io.File target, java.nio.file.Path folder, java.nio.file.Path dataDir) {
		return false;
	}

	public Context2 getContext() {
		return context;
	}

	public void setContext(Context2 context) {
		this.context = context;
	}

	/** Adds {@code child} to the children; an element child gets this one as owner. */
	public void addChild(SequenceItem child) {
		children.add(child);
		if (child instanceof Item2)
			((Item2) child).owner = this;
	}

	public List<SequenceItem> getChildren() {
		return children;
	}

	/** Links {@code other} to this element. */
	public void link(Item2 other) {
		if (other != null && !links.contains(other))
			links.add(other);
	}

	public List<Item2> getLinks() {
		return links;
	}

	/** The element related to this one: the first linked element, or null when there is none. */
	public Item2 getRelated() {
		return links.isEmpty() ? null : links.get(0);
	}

	public Object getHolder() {
		return holder;
	}

	public void setHolder(Object holder) {
		this.holder = holder;
	}

	public File getFolder() {
		return folder;
	}

	public void setFolder(File folder) {
		this.folder = folder;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/** The slider parameters the element is moved by, its animation (or null) and the properties it started from. */
	private final AnimationParameters parameters = new AnimationParameters();
	private Timeline animation;
	private PropertyStore startProperties;

	public AnimationParameters getParameters() {
		return parameters;
	}

	public Timeline getAnimation() {
		return animation;
	}

	public void setAnimation(Timeline animation) {
		this.animation = animation;
	}

	/** When the element starts: its date. */
	public Calendar getStartTime() {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	/** When the element ends: its date plus its duration. */
	public Calendar getEndTime() {
		Calendar c = getStartTime();
		c.setTimeInMillis(c.getTimeInMillis() + duration);
		return c;
	}

	/** Takes the current properties of the model object (of the element without one) as those it starts from. */
	public void initialize() {
		startProperties = (book != null ? book : this).getProperties();
	}

	/** The properties the element started from (taken now if they were not yet). */
	public PropertyStore getStartProperties() {
		if (startProperties == null)
			initialize();
		return startProperties;
	}

	/** Puts the model object back at the placement kept in {@code store}. */
	public void applyProperties(PropertyStore store) {
		geometry.Transform identity = new geometry.Transform();
		identity.setIdentity();
		if (book != null)
			book.applyTransform(identity, store, false, false, false, false);
	}

	/** Sets the animation to the element's start. */
	public void initializeAnimation() {
		animation.seek(getStartTime().getTime());
	}

	/** Sets the animation to time {@code start} + {@code offset} (ms), telling its listeners but {@code except}; it stays stopped unless {@code play}. */
	public void seek(long offset, long start, TimelineListener except, boolean play) {
		if (except != null)
			animation.removeListener(except);
		animation.seek(new Date(start + offset));
		if (except != null)
			animation.addListener(except);
		if (play)
			animation.setStopped(false);
	}

	public long getSize() {
		return size;
	}

	/** The element's key: its name. */
	@Override
	public String getKey() {
		return name;
	}

	/** The element's type: its kind. */
	@Override
	public Object getType() {
		return kind;
	}

	@Override
	public long getLength() {
		return size;
	}

	/** Sets the element's date ({@code toGroup}: its owner's too). */
	@Override
	protected boolean setDate(Date instant, boolean toGroup) {
		this.date = instant;
		if (toGroup && owner != null)
			owner.date = instant;
		return true;
	}

	/** The properties of the topmost owner. */
	@Override
	protected Store getRoot() {
		return getRoot(true).properties;
	}

	@Override
	public void putProperty(String key, Object data, boolean toRoot) {
		(toRoot ? getRoot() : properties).put(key, data);
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public Object getProperty(String key) {
		return properties.get(key);
	}

	/** Sets property {@code key}; a read-only element refuses it ({@code allowDuplicates}: store an equal value again). */
	@Override
	public void setProperty(String key, Object value, boolean allowDuplicates) {
		if (readOnly || (!allowDuplicates && java.util.Objects.equals(properties.get(key), value)))
			return;
		properties.put(key, value);
	}

	/** The properties as a store. */
	public PropertyStore getProperties() {
		PropertyStore store = new PropertyStore();
		properties.forEach(store::put);
		return store;
	}

	@Override
	public boolean isLocked() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, String value, boolean notify) {
		setAttribute(key, value);
	}

	/** The element's name and kind. */
	public String describe() {
		return kind == null ? String.valueOf(name) : name + " (" + kind + ")";
	}

	/** Removes attribute {@code key}. */
	public void clearAttribute(String key, boolean notify) {
		attributes.remove(key);
	}

	public MutableObject<Object> getMeta() {
		return meta;
	}

	/** Sets the top of this element's row on a time line, in pixels. */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Draws {@code group}'s time range {@code start}..{@code end} as a bar on this element's row of a time line
	 * {@code width} pixels wide centred on {@code midPoint} (larger and brighter when {@code holder} has it selected);
	 * with {@code overwrite} false, draws nothing and tells whether {@code screen} lies on the bar.
	 */
	public boolean draw(boolean overwrite, App.Point2 screen, Graphics2D target, TimeEntry group, Result2 holder, Calendar midPoint, Context3 panelState, int width, Calendar start, Calendar end) {
		boolean painted = false;
		boolean selected = holder.selection != null ? holder.selection.contains(group) : false;
		Color darkerColor = new Color(0, 0, 0);
		Stroke stroke = null;
		Stroke selectedStroke = selected ? new BasicStroke(3) : new BasicStroke(1);
		Color selectColor = selected ? new Color(250, 150, 0) : new Color(200, 100, 0);
		int margin = 10;
		int height = panelState.height;
		int height1 = selected ? (int) (1.5 * (height - 2 * margin)) : height - 2 * margin;
		int handleOffset = (int) (offset + 0.5f * height - 0.5 * height1);
		double start_ms = DateMath.offset(start, midPoint, panelState.zone, width);
		double end_ms = DateMath.offset(end, midPoint, panelState.zone, width);
		if (Math.min(end_ms, width) - Math.max(start_ms, 0) < 0)
			return painted;
		if (overwrite) {
			Painter.drawRect(target, new Vector2(start_ms, handleOffset), (int) (end_ms - start_ms), height1, Fill.FILLED_AND_HEDGE, darkerColor, selectColor, selectedStroke, stroke, null, null);
			return painted;
		}
		if (new Rectangle2D.Double(start_ms, handleOffset, (int) (end_ms - start_ms), height1).contains(screen.x, screen.y))
			painted = true;
		return painted;
	}

	/** The item types of this element's values. */
	public java.util.stream.Stream<ItemType> getPropertyTypes() {
		return getItemTypes().stream();
	}

	public Object getPropertyValue(ItemType property) {
		return getValue(property);
	}

	/** The value of {@code property} as text ("" when it has none). */
	public String getPropertyText(ItemType property) {
		Object value = getPropertyValue(property);
		return value == null ? "" : String.valueOf(value);
	}

	/** Sets {@code property} ({@code notify}: tells its observers); true when the value changed. */
	public boolean setPropertyValue(ItemType property, Object value, boolean notify) {
		Object old = getPropertyValue(property);
		boolean changed = setValue(property, value, true);
		if (changed && notify)
			firePropertyChange(property, old);
		return changed;
	}

	/** The unit of {@code property}'s value: plain values have none. */
	public String getPropertyUnit(ItemType property, StringFormatter formatter) {
		return "";
	}

	public EditMode getDefaultEditMode() {
		return isReadOnly() ? EditMode.READ_ONLY : EditMode.ENABLED;
	}

	/** Tells the observers of {@code property} its current value. */
	public void firePropertyChange(ItemType property, Object oldValue) {
		notifyObservers(property, getPropertyValue(property));
	}

	@Override
	public void populate(ItemGroup menu, Object target) {
		buildMenu(menu);
	}

	/** Sets the value of flag {@code flag} (a drawing state, say). */
	public void setFlag(ItemType flag, boolean value, boolean notify) {
		setPropertyValue(flag, value, notify);
	}

	/** Adds the element's child menu entries to {@code group}; true when the group has entries. */
	public boolean buildMenu(ItemGroup group) {
		for (SequenceItem child : children)
			if (child instanceof MenuEntry)
				group.addItem((MenuEntry) child);
		return group.hasItems();
	}
}
