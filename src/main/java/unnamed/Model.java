package unnamed;

/** A model with the controller that shows its lists and the context they belong to. */
public class Model {

	private final Controller controller;
	private final Object context;
	private int id;
	private String name;
	private Group2 group;
	private Group2 selected;

	public Model(Controller controller, Object context) {
		this.controller = controller;
		this.context = context;
	}

	/**
	 * A copy of {@code item} (made from its own lines, {@code lookup} resolving its references) added to
	 * {@code target} when given; null when the item's class cannot be made anew.
	 */
	public static Item duplicate(Item item, Context2 target, ItemLookup lookup) {
		Item copy;
		try {
			copy = item.getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			Log.logger.warn(Log.describe(e));
			return null;
		}
		copy.loadFromLines(item.toLines(), lookup);
		if (target != null)
			target.addItem(copy, -1);
		return copy;
	}

	public Controller getController() {
		return controller;
	}

	/** The tree of the model's context's changes, or null when the context is not a {@link Context2}. */
	public Tree getTree() {
		return context instanceof Context2 ? ((Context2) context).getEvents() : null;
	}

	public Object getContext() {
		return context;
	}

	/** Loads the data file {@code data} of the saved cache {@code cache} into {@code context}. */
	public static void load(CacheDescriptor cache, WorkspaceContext context, java.nio.file.Path data) {
		context.load(cache, data);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The model's group; with {@code create}, a new group named after the model when it has none. */
	public Group2 getGroup(boolean create) {
		if (group == null && create)
			group = new Group2(name);
		return group;
	}

	/** The selected group, or null ({@code notify} is for listeners). */
	public Group2 getSelected(boolean notify) {
		return selected;
	}

	public void select(Group2 group, boolean notify) {
		this.selected = group;
	}

	/** A copy of {@code item} (same type, lines and account) named {@code name}. */
	public static Item deriveItem(Item item, String name) {
		try {
			java.lang.reflect.Constructor<? extends Item> constructor = item.getClass().getDeclaredConstructor();
			constructor.setAccessible(true);
			Item copy = constructor.newInstance();
			copy.loadFromLines(item.toLines(), null);
			copy.setGl(item.getGl());
			copy.setTitle(name);
			return copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	/** Adds the drawable item to {@code context} (at {@code index}, -1: last) and to {@code parent} (a group; null: the root group). */
	public void addItem(Item item, Context2 context, Options options, boolean notify, int index, Item2 parent) {
		if (context != null)
			context.addItem(item, index);
		if (parent instanceof Group2)
			((Group2) parent).addItem(item);
		else
			getRootGroup().addItem(item);
	}

	/** Adds {@code group} below the group of {@code parent}; the new context of the group. */
	public Context2 addGroup(Group2 group, Context2 parent, boolean notify) {
		Group2 parentGroup = parent.getGroup();
		if (parentGroup != null)
			parentGroup.addChild(group);
		return parent.addChild(group);
	}

	/** The model's root group: its group (made when missing). */
	public Group2 getRootGroup() {
		return getGroup(true);
	}

	/** The group of the items from {@code source} under the root group, made (of that type) when missing. */
	public Group2 getGroup(GroupSource source) {
		Group2 root = getRootGroup();
		for (SequenceItem child : root.getChildren())
			if (child instanceof Group2 && ((Group2) child).getType() == source)
				return (Group2) child;
		Group2 group = new Group2(source.getLabel());
		group.setType(source);
		group.setContext(new Context2(AppContext3.getAccount()));
		group.getContext().setGroup(group);
		root.addChild(group);
		return group;
	}

	/** A new group named {@code label} under the root group (its id {@code id}, keyed {@code key}), holding {@code settings}, in a context of the current account. */
	public Group2 createGroup(String key, String label, long id, PropertyStore settings) {
		return add(new Group2(label), key, id, settings);
	}

	/** A new item of data of kind {@code code} ({@code subtype}) under the root group, with its id and {@code settings}, as {@link #createGroup} makes groups. */
	public DataItem createItem(String code, String subtype, long id, PropertyStore settings) {
		return add(new DataItem(code, subtype), code, id, settings);
	}

	private <G extends Group2> G add(G group, String key, long id, PropertyStore settings) {
		group.setId(id);
		group.setProperty("key", key, false);
		for (java.util.Map.Entry<Object, Object> e : settings.entries())
			group.setProperty(String.valueOf(e.getKey()), e.getValue(), false);
		group.setContext(new Context2(AppContext3.getAccount()));
		group.getContext().setGroup(group);
		getRootGroup().addChild(group);
		return group;
	}

	private TreeModelHolder treeHolder;

	/** The holder of the snapshot the tree tables show of the model (brought up to date on each call): a row per group and item below the root group. */
	public TreeModelHolder getTreeHolder() {
		if (treeHolder == null)
			treeHolder = new TreeModelHolder(snapshot(getRootGroup()));
		else
			treeHolder.update(snapshot(getRootGroup()));
		return treeHolder;
	}

	private static Bundle snapshot(Object node) {
		Bundle bundle = new Bundle();
		bundle.add(new NodeTransferable(new Row(node)));
		if (node instanceof Group2) {
			for (SequenceItem child : ((Group2) node).getChildren())
				bundle.add(snapshot(child));
			for (Object item : ((Group2) node).getItems())
				bundle.add(snapshot(item));
		}
		return bundle;
	}

	/** A row of the model's tree: a group or an item, whose cells are its properties by name. */
	private static class Row implements Exportable, Accessor {
		private final Object node;

		Row(Object node) {
			this.node = node;
		}

		@Override
		public Object getValue(String name) {
			return Resolver.resolve(name, node);
		}
	}
}
