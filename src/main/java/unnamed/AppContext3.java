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

	/** The size (pixels) handles are drawn in. */
	private int handleSize = 8;

	public int getHandleSize() {
		return handleSize;
	}

	public static AppContext3 getInstance() {
		return instance;
	}

	/** The frame of the current project (see {@link Session2#getTransforms()}). */
	public Transforms getTransforms() {
		return Session2.getInstance().getTransforms();
	}

	public static AppContext3 getCurrent() {
		return instance;
	}

	private ProgressPanel progressPanel;

	/** The options values are shown and written with. */
	public FormatOptions getFormat() {
		return FormatOptions.getDefault();
	}

	/** The panel that shows the progress of long tasks (made on first use). */
	public ProgressPanel getProgressPanel() {
		if (progressPanel == null)
			progressPanel = new ProgressPanel();
		return progressPanel;
	}

	/** The saved filters and caches, to choose the current one from ({@code withCaches}: caches too). */
	public static FileFormat[] getFormats(boolean withCaches) {
		return FilterManager.getAll(withCaches);
	}

	/** The format files are read in when the user picks none: the current one. */
	public FileFormat getDefaultFormat() {
		return getCurrentFormat();
	}

	public FileFormat getCurrentFormat() {
		return FilterManager.getInstance().getCurrentFilter();
	}

	/** Makes {@code format} the current filter. */
	public void setFormat(FileFormat format) {
		FilterManager.getInstance().setCurrentFilter(format);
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

	/** Redraws the main window after a selection in the schedule window changed. */
	public void refresh() {
		AppContext4.withInstance(c -> {
			if (c.getFrame() != null)
				c.getFrame().repaint();
		});
	}

	private TreeModel treeModel;
	private static RefGroup group;

	/** The tree of the project's entries, made empty on first use. */
	public TreeModel getTreeModel() {
		if (treeModel == null)
			treeModel = new TreeModel(null, AppContext4.getInstance(), null);
		return treeModel;
	}

	/** The current group of tags; made when there is none and {@code create}, else null then. */
	public static RefGroup getGroup(boolean create) {
		if (group == null && create)
			group = new RefGroup(0, "", 0, 0, null);
		return group;
	}

	private DataRow currentRow;

	public void setCurrentRow(DataRow row) {
		currentRow = row;
	}

	private Object focused;

	/** Makes {@code node} the focused node. */
	public void focus(Object node) {
		focused = node;
	}

	public Object getFocused() {
		return focused;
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

	/** The catalog of the current account (null without one). */
	public static Catalog getCatalog() {
		return account == null ? null : account.getCatalog();
	}

	/** The default coordinate system: the account's. */
	public static Transforms getDefault() {
		return account;
	}

	/** The group new shapes go to: the active group of the current account's model; null without one. */
	public static Group2 current() {
		return account == null || account.getModel() == null ? null : account.getModel().getActiveGroup(true);
	}

	public static Account getAccount() {
		return account;
	}

	public static void setAccount(Account value) {
		account = value;
	}

	/** The scene object whose handle is being dragged, or null. */
	public static SceneObject2 getHandler() {
		return HandleState.getInstance().getTarget();
	}

	/** The grid frame of {@code surface} (its origin and axes in world coordinates); the world's for null. */
	public static FaceAnalyzer getFaceAnalyzer(Transforms surface) {
		FaceAnalyzer frame = new FaceAnalyzer();
		if (surface != null) {
			frame.setOrigin(surface.toPoint(new geometry.Point3(), false));
			frame.setAxes(surface.toVector(new geometry.Vector3(1, 0, 0), false), surface.toVector(new geometry.Vector3(0, 1, 0), false), true, true);
		}
		return frame;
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

	private Workflow activeTool;
	private static Project project;

	/** Starts {@code tool} with {@code input} (null: none); {@code result} gets what it makes. */
	public void startTool(Workflow tool, Object input, java.util.function.Function<Object, Workflow.Result> result) {
		activeTool = tool;
		tool.start(input, result);
	}

	/** The tool started last and not cleared, or null. */
	public Workflow getActiveTool() {
		return activeTool;
	}

	/** Stops and forgets the active tool, whose result still comes when it has all its input ({@code repaint}: the main window is redrawn). */
	public void clear(boolean repaint) {
		if (activeTool != null && !activeTool.isFinished())
			activeTool.cancelPending();
		activeTool = null;
		if (repaint)
			refresh();
	}

	/** The open project, or null. */
	public static Project getProject() {
		return project;
	}

	public static void setProject(Project value) {
		project = value;
	}

	private final java.util.List<Object> registered = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Shows {@code text} (a report) below {@code body} in a dialog titled {@code title}. */
	public void showDialog(Messages title, Messages body, String text) {
		javax.swing.JTextArea area = new javax.swing.JTextArea(text, 15, 60);
		area.setEditable(false);
		javax.swing.JOptionPane.showMessageDialog(null, new Object[] { body.toString(), new javax.swing.JScrollPane(area) },
				title.toString(), javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	/** Registers {@code part} (a window, a table) as showing the account's data, until it is unregistered. */
	public void register(Object part) {
		if (!registered.contains(part))
			registered.add(part);
	}

	public void unregister(Object part) {
		registered.remove(part);
	}

	/** The context of the session's data: the current account's (null without an account). */
	public Context2 getSession() {
		return getAccount() == null ? null : getAccount().getContext();
	}

	/** The coordinate system of the session: the current account (null without one). */
	public static Transforms currentSession() {
		return getAccount();
	}

	/** The colour highlighted parts (a selected vertex) are drawn in. */
	public java.awt.Color getHighlightColor() {
		return Node5.resolveColor(Highlight.SELECTED_VERTEX, "", null, null, null);
	}
}
