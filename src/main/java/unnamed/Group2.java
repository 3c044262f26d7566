package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** A group (page) of a model tree: holds drawable items and child groups, has a title, colour and text style. */
public class Group2 extends Item2 {

	private final List<Item> items = new ArrayList<>();
	private String title;
	private Color color = Color.GRAY;
	private boolean assembly;
	private Model3 model;
	private Tree tree;
	private Boolean bold;
	private Boolean italic;
	private Boolean underlined;
	private boolean styleInherited;
	private long id;
	private String comment;
	private String description;
	private boolean visible = true;
	private int index;
	private GroupSource type;
	private Date modified;
	/** Which labels the group's items show (four kinds) and whether they show full precision. */
	private Boolean lbl1, lbl2, lbl3, lbl4, precision;

	public Group2() {
	}

	public Group2(String name) {
		super(name, null);
		this.title = name;
	}

	/** Names the group (its label and title); {@code notify}: its tree hears of it. */
	public void setLabel(String label, boolean notify) {
		setName(label);
		this.title = label;
		if (notify)
			refresh();
	}

	/** Writes the group record (see {@link #readProperties}): its index, name and whether it has a parent, then the parent's index. */
	public void save(SaveContext context) {
		try {
			java.io.DataOutputStream out = context.getStream();
			out.writeInt(getIndex());
			out.writeUTF(getName());
			Group2 parent = getParentGroup();
			out.writeBoolean(parent != null);
			if (parent != null)
				out.writeInt(parent.getIndex());
		} catch (java.io.IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	/** Sets when the group was created. */
	public void setCreated(Date created) {
		setDate(created);
	}

	public Boolean getLbl1() {
		return lbl1;
	}

	public Boolean getLbl2() {
		return lbl2;
	}

	public Boolean getLbl3() {
		return lbl3;
	}

	public Boolean getLbl4() {
		return lbl4;
	}

	public Boolean getPrecision() {
		return precision;
	}

	/** Sets the label flags and the precision flag ({@code notify}: tells the tree). */
	public void setFlags(Boolean lbl1, Boolean lbl2, Boolean lbl3, Boolean lbl4, Boolean precision, boolean notify) {
		this.lbl1 = lbl1;
		this.lbl2 = lbl2;
		this.lbl3 = lbl3;
		this.lbl4 = lbl4;
		this.precision = precision;
		if (notify && getTree() != null)
			getTree().fireChange(ChangeKind.STRUCTURE_MODIFIED, null, true, this);
	}

	/** Adds a drawable item to the group. */
	public void addItem(Item item) {
		items.add(item);
		item.setGroup(this);
	}

	/** The drawable items of the group. */
	public List<Item> getItems() {
		return items;
	}

	/** The number of drawable items in the group. */
	public int getChildCount() {
		return items.size();
	}

	/** The first drawable item of the group, or null when it has none. */
	public Item getFirstChild() {
		return items.isEmpty() ? null : items.get(0);
	}

	public void forEachItem(Consumer<? super Item> action) {
		items.forEach(action);
	}

	/** Applies {@code action} to the direct child groups. */
	public void forEachChild(Consumer<? super Group2> action) {
		for (SequenceItem child : getChildren()) {
			if (child instanceof Group2)
				action.accept((Group2) child);
		}
	}

	/** Applies {@code action} to all groups below this one, depth first. */
	public void forEachDescendant(Consumer<? super Group2> action) {
		forEachChild(g -> {
			action.accept(g);
			g.forEachDescendant(action);
		});
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public boolean isAssembly() {
		return assembly;
	}

	public void setAssembly(boolean assembly) {
		this.assembly = assembly;
	}

	/** Sets the typed value {@code key} (null removes it). */
	public boolean setProperty(ItemType key, Object value) {
		modified = new Date();
		return setValue(key, value, true);
	}

	/** The model of the group, else the model of its nearest owning group. */
	public Model3 getModel() {
		if (model == null && getOwner() instanceof Group2)
			return ((Group2) getOwner()).getModel();
		return model;
	}

	public void setModel(Model3 model) {
		this.model = model;
	}

	/** The tree showing the group, else the tree of its nearest owning group. */
	public Tree getTree() {
		if (tree == null && getOwner() instanceof Group2)
			return ((Group2) getOwner()).getTree();
		return tree;
	}

	public void setTree(Tree tree) {
		this.tree = tree;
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

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/** The number of owners above the group. */
	public int getLevel() {
		int level = 0;
		for (Item2 owner = getOwner(); owner != null; owner = owner.getOwner())
			level++;
		return level;
	}

	public Date getCreatedDate() {
		return getDate();
	}

	/** When a typed value was last set, or null. */
	public Date getModifiedDate() {
		return modified;
	}

	public String getComment() {
		return comment;
	}

	public String getDescription() {
		return description;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getIndex() {
		return index;
	}

	public GroupSource getType() {
		return type;
	}

	public void setType(GroupSource type) {
		this.type = type;
	}

	/** The owning group, or null. */
	public Group2 getParentGroup() {
		return getOwner() instanceof Group2 ? (Group2) getOwner() : null;
	}

	private ExportContext exportContext;
	private GridSettings gridSettings;
	private boolean changed;

	/** The record of the file the group was exported to or loaded from, or null. */
	public ExportContext getExportContext() {
		return exportContext;
	}

	public void setExportContext(ExportContext exportContext) {
		this.exportContext = exportContext;
	}

	/** Readies the group's items for an export: each computes its bounds afresh and is counted in {@code counter}. */
	public void prepare(java.util.concurrent.atomic.AtomicLong counter, int depth) {
		forEachItem(item -> {
			item.prepare();
			item.update();
			counter.incrementAndGet();
		});
		forEachChild(child -> child.prepare(counter, depth + 1));
	}

	private Scripts scripts;

	/** Sets when the group was last changed. */
	public void setModified(Date modified) {
		this.modified = modified;
	}

	/** Renames the group; {@code notify}: its tree hears of it. */
	public void setName(String name, boolean notify) {
		setName(name);
		if (notify)
			refresh();
	}

	/** Sets when the group was last changed; {@code notify}: its tree hears of it. */
	public void setModified(Date modified, boolean notify) {
		setModified(modified);
		if (notify)
			refresh();
	}

	/** Sets the text style: bold (1), italic (2) and underlined (4) flags. */
	public void setStyle(int style) {
		setBold((style & 1) != 0, false);
		setItalic((style & 2) != 0, false);
		setUnderlined((style & 4) != 0, false);
	}

	/** Records the level the group has in the tree it was built from (property {@code level}). */
	public void setLevel(long level) {
		setProperty("level", level, true);
	}

	/** The context of the group's items: the group's own context. */
	public Context2 getItemContext() {
		return getContext();
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Sets the scripts run on the group ({@code notify}: its tree hears of it). */
	public void setScripts(Scripts scripts, boolean notify) {
		this.scripts = scripts;
		if (notify)
			refresh();
	}

	public Scripts getScripts() {
		return scripts;
	}

	/** The keys of a group record of a record file: its index, name and the index of its parent group. */
	public static final String INDEX_KEY = "index", NAME_KEY = "name", PARENT_KEY = "parent";

	/**
	 * Reads a group record of a record file: its index (int), name (UTF text), whether it has a parent (boolean) and
	 * then the parent's index (int). The properties hold them under {@link #INDEX_KEY}, {@link #NAME_KEY} and
	 * {@link #PARENT_KEY}; null when the record cannot be read. {@code title}, {@code comment}: those of the file.
	 */
	public static PropertyStore readProperties(ByteStreamReader input, String title, String comment) {
		try {
			PropertyStore properties = new PropertyStore();
			properties.put(INDEX_KEY, input.readInt());
			properties.put(NAME_KEY, input.readUTF());
			if (input.readBoolean())
				properties.put(PARENT_KEY, input.readInt());
			return properties;
		} catch (java.io.IOException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}

	/**
	 * Reads a group written as one block: its group record (see {@link #readProperties}), then the number of its
	 * items and the items. The group is named {@code name} (else by its record), coloured {@code color} and added to
	 * {@code parent}; each item read counts in {@code loaded} (and in {@code typeCounts} by kind), each one that
	 * fails in {@code skipped}. Null when the block cannot be read.
	 */
	public static Group2 read(ByteStreamReader input, String title, String comment, Group2 parent, String name,
			Store settings, java.awt.Color color, Context2 context, boolean validate, boolean showVoid, boolean target,
			boolean filter, geometry.Transform transform, Options options, java.io.File modelPath, Logger2 logger,
			long[] startTimes, PropertyStore typeCounts, java.util.concurrent.atomic.AtomicInteger loaded,
			java.util.concurrent.atomic.AtomicInteger skipped) {
		PropertyStore properties = readProperties(input, title, comment);
		if (properties == null)
			return null;
		Group2 group = new Group2(name != null ? name : (String) properties.get(NAME_KEY));
		if (color != null)
			group.setColor(color);
		if (parent != null)
			parent.addChild(group);
		try {
			int count = input.readInt();
			for (int i = 0; i < count; i++) {
				Item item = ResourceFactory.read(input, context == null ? null : context.getSpace(), title, comment, true);
				if (transform != null)
					item.setFrame(transform);
				group.addItem(item);
				loaded.incrementAndGet();
				if (typeCounts != null)
					typeCounts.put(item.getKind(), typeCounts.getInt(item.getKind(), 0) + 1);
			}
		} catch (java.io.IOException e) {
			skipped.incrementAndGet();
			logger.error(Log.describe(e));
		}
		return group;
	}

	private BaseLoader loader;

	/** Records the loader that read the group. */
	public void setLoader(BaseLoader loader) {
		this.loader = loader;
	}

	public BaseLoader getLoader() {
		return loader;
	}

	private final PivotPoint pivot = PivotPoint.createDefault();

	/** The pivot the group turns about: the origin of its frame. */
	public PivotPoint getPivot() {
		return pivot;
	}

	private boolean included = true;

	/** Marks whether the group (an assembly) is included in what is shown and exported. */
	public void setIncluded(boolean included) {
		this.included = included;
	}

	/** Whether the group was left out (see {@link #setIncluded}). */
	public boolean isExcluded() {
		return !included;
	}

	/** Whether the group is disabled: while it is hidden. */
	public boolean isDisabled() {
		return !isVisible();
	}

	/** Applies the effect to each item of the group (see {@link Item#applyEffect}). */
	public void applyEffect(float effectType, double duration, double interval, BackgroundTask motion, float intensity,
			boolean instantaneous) {
		forEachItem(item -> item.applyEffect(effectType, duration, interval, motion, intensity, instantaneous));
	}

	/** Whether the group stands alone: it belongs to no group. */
	public boolean isStandalone() {
		return getParentGroup() == null;
	}

	/** Applies {@code action} to this group and every group below it. */
	public void forEachNode(Consumer<? super BaseNode> action) {
		action.accept(this);
		forEachDescendant(action);
	}

	/** The items of {@code object} when it is a group; none else. */
	public static List<Item> getItems(Item2 object) {
		return object instanceof Group2 ? ((Group2) object).getItems() : new ArrayList<>();
	}

	/** The path of the group in its tree: the names of its owners down to it. */
	public java.nio.file.Path getPath() {
		Group2 parent = getParentGroup();
		String name = getName() == null ? "" : getName();
		return parent == null ? java.nio.file.Paths.get(name) : parent.getPath().resolve(name);
	}

	/** The prefix of the labels of the group's items in reports: the group's name and an underscore. */
	public String getPrefix(Item2 object, boolean prefixed) {
		return prefixed ? getName() + "_" : "";
	}

	/** Binds the group to the record of its exported file. */
	public void attach(ExportContext context) {
		setExportContext(context);
	}

	/** Ends the loading of the group: its tree hears that its structure is complete. */
	public void finishLoading() {
		refresh();
	}

	/** Tells the listeners of the group's tree that its structure changed. */
	public void refresh() {
		fireChange(ChangeKind.STRUCTURE_MODIFIED, false);
	}

	public int getItemCount() {
		return items.size();
	}

	/** The number of items of the group and of all groups below it. */
	public int getElementCount() {
		int[] count = { items.size() };
		forEachDescendant(g -> count[0] += g.getItemCount());
		return count[0];
	}

	/** Adds this group and every group below it to {@code groups}. */
	public void collectItems(List<Group2> groups) {
		groups.add(this);
		forEachDescendant(groups::add);
	}

	public void markVisible(boolean visible) {
		this.visible = visible;
	}

	/** Marks whether the group has changes not yet saved. */
	public void markChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return changed;
	}

	/** The display settings of the group's model, made on first use. */
	public GridSettings getGridSettings() {
		if (gridSettings == null)
			gridSettings = new GridSettings();
		return gridSettings;
	}

	/** The box around the group's items and those of its child groups. */
	public BoundingBox getBounds() {
		BoundingBox box = new BoundingBox();
		forEachItem(item -> box.include(item.getBounds()));
		forEachChild(child -> box.include(child.getBounds()));
		return box;
	}

	/** The property holding the path of the file a group was loaded from or saved to. */
	public static final String PATH_KEY = "path";

	/** The child group of {@code parent} loaded from the file at {@code path}, or null. */
	public static Group2 findChild(Group2 parent, String path) {
		if (parent == null)
			return null;
		List<Group2> found = new ArrayList<>();
		parent.forEachChild(child -> {
			if (path.equals(child.getProperty(PATH_KEY)))
				found.add(child);
		});
		return found.isEmpty() ? null : found.get(0);
	}

	/** Whether the group was loaded from (or saved to) a file. */
	public boolean isLoaded() {
		return getProperty(PATH_KEY) != null;
	}

	/** The name of the group's file, or null when it has none. */
	public String getFileName() {
		Object path = getProperty(PATH_KEY);
		return path == null ? null : java.nio.file.Paths.get(path.toString()).getFileName().toString();
	}

	/** Unbinds the group from its file, discarding the link to what was saved; TRUE when it had one. */
	public Boolean confirmDiscard() {
		boolean loaded = isLoaded();
		setProperty(PATH_KEY, null, true);
		return loaded;
	}

	/** Takes over a new description, source and modification date. */
	public void update(String description, GroupSource type, Date modified) {
		this.description = description;
		this.type = type;
		this.modified = modified;
	}

	/** Tells the listeners of the group's tree that the group changed ({@code local}: only it). */
	public void fireChange(ChangeKind kind, boolean local) {
		if (getTree() != null)
			getTree().fireChange(kind, getContext(), local, this);
	}

	/** Moves the group from context {@code from} into {@code to}, read-only when {@code lock}. */
	public void transferTo(Context2 from, Context2 to, boolean lock) {
		setContext(to.addChild(this));
		setReadOnly(lock);
	}

	/** A group holding the properties of {@code store}. */
	public static Group2 fromProperties(PropertyStore store) {
		Group2 group = new Group2();
		for (Map.Entry<Object, Object> entry : store.entries())
			group.setProperty(String.valueOf(entry.getKey()), entry.getValue(), true);
		return group;
	}

	/** Whether the group has files (items) in it. */
	public boolean hasFiles() {
		return !getItems().isEmpty();
	}

	/** Whether the group can be drawn transparent: when it is drawn in 3D. */
	public boolean supportsTransparency() {
		return isDrawnIn3D();
	}

	/** Whether the group is drawn in the 3D views. */
	public boolean isDrawnIn3D() {
		return Boolean.TRUE.equals(getPropertyValue(DrawState.DRAWN_IN_3D));
	}

	/** Whether the group is drawn on the maps. */
	public boolean isDrawnInMap() {
		return Boolean.TRUE.equals(getPropertyValue(DrawState.DRAWN_IN_MAP));
	}

	/** Whether the group is drawn in {@code view}: in the 3D views or on the maps. */
	public boolean isShownIn(Component2 view) {
		return view.isView3D() ? isDrawnIn3D() : isDrawnInMap();
	}

	/** Applies {@code action} to every element below this group: its items and groups, and theirs, depth first. */
	public void visitElements(Consumer<Object> action) {
		forEachItem(action);
		forEachChild(g -> {
			action.accept(g);
			g.visitElements(action);
		});
	}
}
