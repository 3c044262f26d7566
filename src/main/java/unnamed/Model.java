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
}
