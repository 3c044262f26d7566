package unnamed;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/** The current project state: the owner account (also the default coordinate system) and the selected item. */
public class AppContext3 {

	private static final AppContext3 instance = new AppContext3();
	private static Account account = new Account("");
	private static Item selected;

	private final PropertyMap settings = new PropertyMap();
	private final Map<EventType2, List<Observer>> observers = new EnumMap<>(EventType2.class);
	private final List<Shape> shapes = new CopyOnWriteArrayList<>();
	private final List<Joint> joints = new CopyOnWriteArrayList<>();

	public static AppContext3 getInstance() {
		return instance;
	}

	/** Starts {@code workflow} with {@code context} as its first input. */
	public void launch(Workflow workflow, ResourceModule context) {
		workflow.start(context, null);
	}

	/** Starts {@code workflow} with {@code input} (null: none) as its first input. */
	public void apply(Workflow workflow, Object input) {
		workflow.start(input, null);
	}

	/** The selected item when it is a module, else null. */
	public ResourceModule getCurrentModule() {
		return selected instanceof ResourceModule ? (ResourceModule) selected : null;
	}

	public ResourceModule getModule() {
		return getCurrentModule();
	}

	/** Registers {@code observer} for the view events of {@code type}. */
	public void addObserver(EventType2 type, Observer observer) {
		observers.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(observer);
	}

	public void removeObserver(EventType2 type, Observer observer) {
		List<Observer> list = observers.get(type);
		if (list != null)
			list.remove(observer);
	}

	public void clearSelection() {
		selected = null;
	}

	public void selectItem(Item item) {
		selected = item;
	}

	/** Adds {@code shape} to the scene. */
	public void addShape(Shape shape) {
		shapes.add(shape);
	}

	/** Adds {@code joint} to the scene. */
	public void addJoint(Joint joint) {
		joints.add(joint);
	}

	/** The project's display settings. */
	public PropertyMap getSettings() {
		return settings;
	}

	/** Passes the event to the listeners of the main window's context, if there is one. */
	public void fireEvent(EventType type, Object source) {
		AppContext4.withInstance(c -> c.fireEvent(type, source));
	}

	/** The item of the account's catalog stored under {@code key}, or null. */
	public DockItem findItem(String key) {
		return account.getCatalog().find(key);
	}

	/** The default coordinate system: the account's. */
	public static Transforms getDefault() {
		return account;
	}

	public static Account getAccount() {
		return account;
	}

	public static void setAccount(Account value) {
		account = value;
	}

	public static Item getSelected() {
		return selected;
	}

	public static Item getSelectedItem() {
		return selected;
	}

	public static void setSelected(Item item) {
		selected = item;
	}
}
