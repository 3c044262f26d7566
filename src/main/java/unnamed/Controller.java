package unnamed;

import java.awt.Color;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Base controller: lifecycle state, host view, enabled state, the dialogs it has open, the settings of its visual
 * effect and the lists it shows. Live controllers are tracked so that all can be refreshed.
 */
public class Controller extends AppContext4 {

	private static final Set<Controller> LIVE = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	private ComponentState state = ComponentState.CREATED;
	private AppHost host;
	private boolean enabled = true;
	private boolean active;
	private final PanelRegistry panelRegistry = new PanelRegistry();
	private final List<Window> openDialogs = new ArrayList<>();
	private Color effectColor = Color.WHITE;
	private float effectOpacity = 1f;
	private double effectFactor = 1.0;
	private double effectSize = 2.0;
	private boolean effectEnabled = true;
	private List<?> first = List.of();
	private List<?> second = List.of();
	private Object secondContext;

	private static Controller instance;
	private static ValidationWatcher validationWatcher;
	private final Session session = new Session();
	private final NotificationQueue notificationQueue = new NotificationQueue();

	public Controller() {
		LIVE.add(this);
	}

	/** The program's controller, made on first use. */
	private static final ChangeBus bus = new ChangeBus();

	/** The bus that tells the open views of changed paths. */
	public static ChangeBus getBus() {
		return bus;
	}

	public static synchronized Controller getInstance() {
		if (instance == null)
			instance = new Controller();
		return instance;
	}

	/** The watcher of the project's files, started on first use for the program's controller. */
	public static synchronized ValidationWatcher getValidationWatcher() {
		if (validationWatcher == null)
			validationWatcher = new ValidationWatcher(getInstance());
		return validationWatcher;
	}

	/** The frame showing the host's views, or null while they show in none. */
	public JFrame getFrame() {
		Window window = host == null ? null : SwingUtilities.getWindowAncestor(host.getComponent());
		return window instanceof JFrame ? (JFrame) window : null;
	}

	/** The settings of the controller's session. */
	public Session.Settings getSettings() {
		return session.getSettings();
	}

	/** The factory of the notices the controller shows: the notification center. */
	public ComponentFactory getComponentFactory() {
		return NotificationCenter.getInstance();
	}

	public NotificationQueue getNotificationQueue() {
		return notificationQueue;
	}

	private final PropertyStore properties = new PropertyStore();
	private final List<AppSession> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
	private Detail detailLevel = Detail.MEDIUM;

	/** The view properties: scale, opacity, shade and the extents of the attached and nearest site areas. */
	public PropertyStore getProperties() {
		return properties;
	}

	private void setProperty(String key, double value, boolean notify) {
		properties.put(key, value);
		if (notify)
			listeners.forEach(AppSession::updateSliders2);
	}

	public void applyScale(double scale, boolean notify) {
		setProperty("scale", scale, notify);
	}

	/** Sets the opacity, 0..1. */
	public void applyFactor(double opacity, boolean notify) {
		setProperty("opacity", opacity, notify);
	}

	/** Sets the shade, 0..1. */
	public void setDistance(double shade, boolean notify) {
		setProperty("shade", shade, notify);
	}

	/** Sets the extent of the attached site areas, in metres. */
	public void applyLength(double extent, boolean notify) {
		setProperty("attachedArea", extent, notify);
	}

	/** Sets the extent of the nearest site areas, in metres. */
	public void applyDistance(double extent, boolean notify) {
		setProperty("nearestArea", extent, notify);
	}

	/** Tells {@code dialog} of the view properties set from elsewhere while it shows. */
	public void addListener(AppSession dialog) {
		listeners.add(dialog);
	}

	public void removeListener(AppSession dialog) {
		listeners.remove(dialog);
	}

	/** The texture detail the views are drawn with. */
	public Detail getDetailLevel() {
		return detailLevel;
	}

	/** The views the controller shows: the view components in the open windows. */
	public List<Component2> getViewers() {
		return Component2.getOpenViewers();
	}

	/** The views drawing on a layer of {@code type}: for {@link LayerType#VIEW3D}, those showing a 3D scene. */
	public List<Component2> getLayers(LayerType type) {
		List<Component2> layers = new ArrayList<>();
		for (Component2 viewer : getViewers()) {
			if (viewer.getScene() != null)
				layers.add(viewer);
		}
		return layers;
	}

	/** Draws every view anew. */
	public void refresh() {
		for (Component2 viewer : getViewers())
			viewer.refresh(true);
	}

	/** Readies the controller's views for a modal dialog: they are refreshed first. */
	public void prepare() {
		refresh();
	}

	/** The page shown in the application's active panel, or null. */
	public HtmlPanel getPage() {
		AppContext4 context = AppContext4.getInstance();
		return context == null ? null : context.getActivePanel();
	}

	/** The standard dialogs, shown over the controller's frame. */
	public Dialogs getDialogs() {
		return new Dialogs(getFrame());
	}

	private Session3 scheduleSession;
	private final PropertyStore iconPaths = new PropertyStore();

	/** Makes {@code session} the schedule session the controller's schedule window shows. */
	public void setSession(Session3 session) {
		this.scheduleSession = session;
	}

	/** The paths of the icons of the controller's views, by icon name. */
	public PropertyStore getIconPaths() {
		return iconPaths;
	}

	/** The schedule window. */
	public AppContext2 getContext() {
		return AppContext2.getInstance();
	}

	/** The 3D view the controller's items show in: the application's context, or null when there is none. */
	public AppContext4 getView() {
		return AppContext4.getInstance();
	}

	/** Shows {@code item} in the 3D view (from {@code origin}), focused on it when {@code focus}. */
	public void display(Item item, Object origin, boolean focus, RenderMode2 mode) {
		AppContext4.withInstance(c -> c.select(item, origin, true, focus));
	}

	/** Shows {@code item} in {@code view} (from {@code origin}), focused on it. */
	public void displayIn(Item item, AppContext4 view, Object origin) {
		view.select(item, origin, true, true);
	}

	/** Applies {@code action} to every live controller. */
	public static void forEach(Consumer<Controller> action) {
		List<Controller> copy;
		synchronized (LIVE) {
			copy = new ArrayList<>(LIVE);
		}
		copy.forEach(action);
	}

	public ComponentState getState() {
		return state;
	}

	/** The project table of the controller's host, or null without a host. */
	public EventDispatcher getTable() {
		return host == null ? null : host.getEventDispatcher();
	}

	private java.nio.file.Path shownPath;

	/** Shows the data under {@code path}: the project table is refreshed. */
	public void showPath(java.nio.file.Path path) {
		shownPath = path;
		if (getTable() != null)
			getTable().refresh();
	}

	/** The entry selected in the project table, or null. */
	public IconProvider getSelectedEntry() {
		EventDispatcher table = getTable();
		javax.swing.tree.TreePath path = table == null ? null : table.getTreeSelectionModel().getSelectionPath();
		if (path == null || !(path.getLastPathComponent() instanceof ObjectTreeNode))
			return null;
		NodeTransferable record = ((ObjectTreeNode) path.getLastPathComponent()).getRecord();
		return record != null && record.getNode() instanceof IconProvider ? (IconProvider) record.getNode() : null;
	}

	private int maxSteps;
	private int altSteps;
	private boolean stepsEnabled;
	private boolean stepsLocked;

	/** Sets the most steps the views move by keys. */
	public void setMaxSteps(int maxSteps) {
		this.maxSteps = maxSteps;
	}

	/** Sets the most steps of the alternate (mirrored) moves. */
	public void setAltSteps(int altSteps) {
		this.altSteps = altSteps;
	}

	/** Enables moving the views by key steps. */
	public void setStepsEnabled(boolean enabled) {
		this.stepsEnabled = enabled;
	}

	/** Locks the mirrored moves. */
	public void setStepsLocked(boolean locked) {
		this.stepsLocked = locked;
	}

	public int getMaxSteps() {
		return maxSteps;
	}

	public int getAltSteps() {
		return altSteps;
	}

	private String[] filterModel = new String[0];

	/** The filter definitions ("label=..;property=..;operator=..;mode=..") the filter bars of the project offer. */
	public String[] getFilterModel() {
		return filterModel;
	}

	public void setFilterModel(String[] filterModel) {
		this.filterModel = filterModel;
	}

	public AppHost getHost() {
		return host;
	}

	public void setHost(AppHost host) {
		this.host = host;
		state = host == null ? ComponentState.CREATED : ComponentState.INITIALIZED;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isActive() {
		return active;
	}

	/** What serves the options a later start of the program hands this one (see {@link RemoteClient}): brings its window to the front. */
	public RemoteClient.Runner getRunner() {
		return options -> {
			JFrame frame = getFrame();
			if (frame != null)
				SwingUtilities.invokeLater(frame::toFront);
			return frame != null;
		};
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public PanelRegistry getPanelRegistry() {
		return panelRegistry;
	}

	/** The project context: its files and folders. */
	public AppContext getProject() {
		return AppContext.getInstance();
	}

	/** Routes the key events to {@code handler} through the application context's registry, if there is one. */
	public void addKeyHandler(KeyHandler handler) {
		AppContext4.withInstance(c -> c.registerHandler(handler));
	}

	public void removeKeyHandler(KeyHandler handler) {
		AppContext4.withInstance(c -> c.unregisterHandler(handler));
	}

	public void onDialogShown(Window dialog) {
		if (!openDialogs.contains(dialog))
			openDialogs.add(dialog);
	}

	public void onDialogHidden(Window dialog) {
		openDialogs.remove(dialog);
	}

	/** Visits {@code visitable}: repaints the component it shows. */
	public void visit(Visitable visitable) {
		Component2 model = visitable.getModel();
		if (model != null)
			model.repaint();
	}

	public Color getEffectColor() {
		return effectColor;
	}

	public void setEffectColor(Color color, boolean notify) {
		this.effectColor = color;
	}

	/** Opacity 0..1 of the effect. */
	public float getEffectOpacity() {
		return effectOpacity;
	}

	public void setEffectOpacity(float opacity, boolean notify) {
		this.effectOpacity = opacity;
	}

	public void setEffectFactor(double factor, boolean notify) {
		this.effectFactor = factor;
	}

	public double getEffectSize() {
		return effectSize;
	}

	public void setEffectSize(double size, boolean notify) {
		this.effectSize = size;
	}

	public boolean isEffectEnabled() {
		return effectEnabled;
	}

	/** Enables the effect for a non-zero {@code enabled}. */
	public void setEffectEnabled(int enabled, boolean notify) {
		this.effectEnabled = enabled != 0;
	}

	/** The effect settings by name: color, opacity, factor, size, enabled. */
	public Map<String, Object> getEffectProperties() {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("color", effectColor);
		p.put("opacity", effectOpacity);
		p.put("factor", effectFactor);
		p.put("size", effectSize);
		p.put("enabled", effectEnabled);
		return p;
	}

	/** Shows {@code items} as the first list. */
	public void setFirst(List<?> items) {
		this.first = items == null ? List.of() : items;
	}

	/** Shows {@code items} as the second list, in {@code context}. */
	public void setSecond(List<?> items, Object context) {
		this.second = items == null ? List.of() : items;
		this.secondContext = context;
	}

	private final Container3 sceneContainer = new Container3();
	private final List<Component2> registeredViews = new ArrayList<>();
	private final javax.swing.table.DefaultTableModel sceneModel = new javax.swing.table.DefaultTableModel(new Object[] { "Scene" }, 0);
	private SceneTable sceneTable;

	/** The scenes of the project and the listeners told when one of them changes. */
	public Container3 getSceneContainer() {
		return sceneContainer;
	}

	/** Keeps {@code view} among the views of the controller until the scene browser closes. */
	public void registerView(Component2 view) {
		registeredViews.add(view);
	}

	/** The view selected in the controller's panels, or null. */
	public Component2 getSelectedComponent() {
		Object selection = getPanelRegistry().getSelection();
		return selection instanceof Component2 ? (Component2) selection : null;
	}

	/** Opens a view of {@code candidate} (a POV window of the application's context). */
	public void showCandidate(Candidate2 candidate, boolean focus, boolean select) {
		AppContext4.withInstance(c -> c.open(null, candidate, null));
	}

	/** Resets the camera of every view. */
	public void resetView() {
		for (Component2 viewer : getViewers())
			if (viewer.getScene() != null)
				viewer.resetView();
	}

	/** Whether a project is open, whose data the views can show. */
	public boolean hasData() {
		return AppContext3.getProject() != null;
	}

	/** Tells the listeners of the application's context that {@code type} happened. */
	public void fireEvent(EventType type, Object source) {
		AppContext4 c = AppContext4.getInstance();
		if (c == null || c == this)
			super.fireEvent(type, source);
		else
			c.fireEvent(type, source);
	}

	/** Registers the 3D canvas {@code canvas} as a view of the 3D layer of the application's context. */
	public void registerCanvas(Component2 canvas) {
		AppContext4.withInstance(c -> c.addComponent(LayerType.VIEW3D, canvas));
	}

	public void unregisterCanvas(Component2 canvas) {
		AppContext4.withInstance(c -> c.removeComponent(LayerType.VIEW3D, canvas));
	}

	/** Lets {@code listener} (a 3D canvas) hear of the changes of the application's model. */
	public void addCanvasListener(ModelListener listener) {
		AppContext4.withInstance(c -> c.addModelListener(listener));
	}

	public void removeCanvasListener(ModelListener listener) {
		AppContext4.withInstance(c -> c.removeModelListener(listener));
	}

	private DisplayState settingsWindow;
	private final java.util.Set<Object> activeViews = java.util.concurrent.ConcurrentHashMap.newKeySet();

	/** The window of the display settings over the controller's frame, made on first use. */
	public DisplayState getSettingsWindow() {
		if (settingsWindow == null)
			settingsWindow = new DisplayState(getFrame());
		return settingsWindow;
	}

	/** Records whether the dock panel {@code view} shows its 3D canvas. */
	public void setViewActive(Object view, boolean active) {
		if (active)
			activeViews.add(view);
		else
			activeViews.remove(view);
	}

	/** The views registered by the scene browser. */
	public List<Component2> getRegisteredViews() {
		return registeredViews;
	}

	/** The table of the scenes, made on first use. */
	public SceneTable getSceneTable() {
		if (sceneTable == null)
			sceneTable = new SceneTable();
		return sceneTable;
	}

	/** The rows of the scene table: one a scene. */
	public javax.swing.table.TableModel getSceneModel() {
		return sceneModel;
	}

	/** The scene browser closed: its views are dropped. */
	public void browserClosed() {
		registeredViews.clear();
	}

	/** The program's controller, or null while none was made. */
	public static synchronized Controller current() {
		return instance;
	}

	private final List<Object> registered = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Registers {@code part} (a dialog at work, a listener) with the controller until it is unregistered. */
	public void register(Object part) {
		if (!registered.contains(part))
			registered.add(part);
	}

	public void unregister(Object part) {
		registered.remove(part);
	}

	/** The main view: the application's context (see {@link #getView()}). */
	public AppContext4 getMainView() {
		return getView();
	}

	/** Shows a report over {@code owner}: {@code message} above the {@code details}, in a text dialog titled {@code title}. */
	public void showReport(Window owner, Messages title, Messages message, String details) {
		new TextInfoDialog(owner, title.toString(), message.toString(), details).setVisible(true);
	}

	/** The notification center the controller's notices show in. */
	public NotificationCenter getNotificationCenter() {
		return NotificationCenter.getInstance();
	}

	/** The display options of the controller's tables: its view properties. */
	public PropertyStore getDisplayOptions() {
		return getProperties();
	}

	/** Closes the open popup menus. */
	public void closePopups() {
		javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
	}

}
