package unnamed;

import java.awt.Color;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The main window's context (the instance last created): routes key events to registered key handlers, fires
 * application events, shows task dialogs and holds the settings and component factory.
 */
public class AppContext4 {

	private static volatile AppContext4 instance;

	/** Whether the fourth view mode and the preview mode are offered (button bars show their buttons). */
	public static boolean fourthModeAvailable, previewAvailable;
	private static String selectionKey = "";

	/** The view options of the 3D scene, loaded and saved by {@link RenderSettings2}. */
	public static boolean antialias, lighting, vsync, fullscreen, reflections, transparency, fog, particles, bloom,
			motionBlur, depthOfField, ambientOcclusion, textureFiltering, normalMapping, waterEffects, skyboxes, clouds,
			heatmap, outlines, highlights, labels;

	/** Passes key events to the registered handlers, the last registered first, until one consumes the event. */
	public static class KeyHandlerRegistry implements KeyEventDispatcher {
		private final List<KeyHandler> handlers = new CopyOnWriteArrayList<>();

		public void register(KeyHandler handler) {
			if (!handlers.contains(handler))
				handlers.add(handler);
		}

		public void unregister(KeyHandler handler) {
			handlers.remove(handler);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			List<KeyHandler> list = new ArrayList<>(handlers);
			for (int i = list.size() - 1; i >= 0; i--) {
				KeyHandler h = list.get(i);
				if (h.shouldHandleKey(event) && h.handleKeyEvent(event))
					return true;
			}
			return false;
		}
	}

	private final KeyHandlerRegistry keyRouter = new KeyHandlerRegistry();
	private final List<BiConsumer<EventType, Object>> listeners = new CopyOnWriteArrayList<>();
	private final List<BiFunction<EventType, Object, Object>> handlers = new CopyOnWriteArrayList<>();
	private final PropertyStore settings = new PropertyStore();
	private boolean privileged;
	private final SourceItems sourceItems = new SourceItems();
	private static final Map<SettingKey, List<Consumer<AppContext4>>> settingListeners = new ConcurrentHashMap<>();
	private float pointSize = 1;
	private boolean wireframe;
	private boolean enabled3D = true;
	private boolean alternateModes;
	private HtmlPanel activePanel;
	private WalkViewPanel viewPanel;
	private final Localizer localizer = new Localizer();
	private final List<ModelListener> modelListeners = new CopyOnWriteArrayList<>();
	private final List<ActionController> canvases = new CopyOnWriteArrayList<>();
	private String directory;
	private ComponentFactory factory;
	private Item selection;
	private boolean alternateResources;
	private double panSpeed, zoomSpeed, minStep, maxStep;

	public AppContext4() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyRouter);
		instance = this;
	}

	private static final MainModel model = new MainModel();

	/** The model of the main window's views. */
	public static MainModel getModel() {
		return model;
	}

	/** The item kinds (see {@link Item#getKind()}) loaders take; null: all. */
	public static java.util.Set<Integer> allowedTypes = null;

	/** The program's name and version. */
	public String getName() {
		return BuildInfo.appName;
	}

	public String getVersion() {
		return BuildInfo.getVersion();
	}

	/** The current context, or null when none was created. */
	public static AppContext4 getInstance() {
		return instance;
	}

	public static AppContext4 getCurrent() {
		return instance;
	}

	/** Runs {@code action} on the current context later on the event thread ({@code label} names the task in the log). */
	public static void schedule(Consumer<AppContext4> action, Label label) {
		Log.logger.debug(label);
		if (action != null)
			SwingUtilities.invokeLater(() -> withInstance(action));
	}

	/** Creates the context unless one exists. */
	public static synchronized void ensureInitialized() {
		if (instance == null)
			new AppContext4();
	}

	public static AppContext4 current() {
		return instance;
	}

	/** Runs {@code action} on the current context, if there is one. */
	public static void withInstance(Consumer<AppContext4> action) {
		AppContext4 c = instance;
		if (c != null)
			action.accept(c);
	}

	/** The key handler registry of the current context, or null. */
	public static KeyHandlerRegistry getKeyHandlerRegistry() {
		AppContext4 c = instance;
		return c == null ? null : c.keyRouter;
	}

	public static String getSelectionKey() {
		return selectionKey;
	}

	/** Same as {@link #registerHandler}. */
	public void register(KeyHandler handler) {
		registerHandler(handler);
	}

	/** The context model listeners register with: the current one, made when there is none. */
	public static AppContext4 getEventHub() {
		ensureInitialized();
		return instance;
	}

	/** Same as {@link #addModelListener}. */
	public void register(ModelListener listener) {
		addModelListener(listener);
	}

	/** Same as {@link #unregisterHandler}. */
	public void unregister(KeyHandler handler) {
		unregisterHandler(handler);
	}

	public void registerHandler(KeyHandler handler) {
		keyRouter.register(handler);
	}

	public void unregisterHandler(KeyHandler handler) {
		keyRouter.unregister(handler);
	}

	/** Routes the key events to {@code frame} while it has the focus. */
	public void frameActivated(KeyHandler frame) {
		registerHandler(frame);
	}

	public void frameDeactivated(KeyHandler frame) {
		unregisterHandler(frame);
	}

	public void addEventListener(BiConsumer<EventType, Object> listener) {
		listeners.add(listener);
	}

	/** Tells the event listeners that {@code type} happened to {@code source}. */
	public void fireEvent(EventType type, Object source) {
		for (BiConsumer<EventType, Object> l : listeners)
			l.accept(type, source);
	}

	/** Lays {@code component} of the view out again and repaints it (its size changed). */
	public void update(java.awt.Component component) {
		component.revalidate();
		component.repaint();
	}

	/** Opens {@code candidate} of {@code row} in a new panorama window ({@code options}: how, null for the default). */
	public void open(DataRow row, Candidate2 candidate, Object options) {
		fireEvent(EventType.CREATE_POV_WINDOW, candidate);
	}

	/** Registers {@code handler}, asked by {@link #dispatch} to answer events. */
	public void addEventHandler(BiFunction<EventType, Object, Object> handler) {
		handlers.add(handler);
	}

	/** Asks the event handlers about {@code type} for {@code source}: the first answer that is not null, else null. */
	public Object dispatch(EventType type, Object source) {
		for (BiFunction<EventType, Object, Object> h : handlers) {
			Object answer = h.apply(type, source);
			if (answer != null)
				return answer;
		}
		return null;
	}

	/** Shows {@code dialog} on the event dispatch thread. */
	public void showDialog(ProgressDialog dialog) {
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
	}

	/** Closes {@code dialog} on the event dispatch thread. */
	public void closeDialog(ProgressDialog dialog) {
		SwingUtilities.invokeLater(dialog::dispose);
	}

	/** Registers {@code listener} to be called with the context when the setting {@code key} changes. */
	public static void addListener(Consumer<AppContext4> listener, SettingKey key) {
		settingListeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public void addModelListener(ModelListener listener) {
		modelListeners.add(listener);
	}

	/** Shows {@code item} (a node or an item) in the site-level view panel ({@code scheme}: the colour scheme). */
	public void show(Object item, Object origin, boolean focus, String scheme) {
		fireEvent(EventType.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, item);
	}

	/** Shows {@code item} (a node or an item) in the view {@code view}. */
	public void showIn(Object item, Component2 view, Object origin) {
		fireEvent(EventType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, item);
	}

	public void removeModelListener(ModelListener listener) {
		modelListeners.remove(listener);
	}

	private final List<Entity> entities = new CopyOnWriteArrayList<>();

	/** The entities the context shows. */
	public List<Entity> getEntities() {
		return entities;
	}

	private final List<Consumer<AppContext4>> bindings = new CopyOnWriteArrayList<>();
	private final ComponentStore componentStore = new ComponentStore();
	private final Map<LayerType, List<Component2>> components = new ConcurrentHashMap<>();

	private final List<ChangeListener2> ownerListeners = new CopyOnWriteArrayList<>();

	/** Registers {@code listener} to be told when the owner of the shared OpenCL buffers changes. */
	public void addOwnerListener(ChangeListener2 listener) {
		ownerListeners.add(listener);
	}

	/** Registers {@code binding} to be called with the context when its project directory is opened. */
	public void addBinding(Consumer<AppContext4> binding) {
		bindings.add(binding);
	}

	/** The named components of the application. */
	public ComponentStore getComponentStore() {
		return componentStore;
	}

	/** Registers the view {@code component} drawing on a layer of {@code type}. */
	public void addComponent(LayerType type, Component2 component) {
		components.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(component);
	}

	public void removeComponent(LayerType type, Component2 component) {
		List<Component2> list = components.get(type);
		if (list != null)
			list.remove(component);
	}

	/** All registered views. */
	public List<Component2> getComponents() {
		List<Component2> all = new ArrayList<>();
		components.values().forEach(all::addAll);
		return all;
	}

	/** The registered views drawing on a layer of {@code type}. */
	public List<Component2> getComponentsOfType(LayerType type) {
		return components.getOrDefault(type, List.of());
	}

	/** Registers a 3D view of the program. */
	public void addCanvas(ActionController canvas) {
		canvases.add(canvas);
	}

	/** Makes {@code directory} the current directory if it exists, or in any case with {@code force}. */
	public void openDirectory(String directory, boolean force) {
		if (force || java.nio.file.Files.isDirectory(java.nio.file.Paths.get(directory))) {
			this.directory = directory;
			bindings.forEach(b -> b.accept(this));
		}
	}

	/** The current directory, or null. */
	public String getDirectory() {
		return directory;
	}

	/** Whether the 3D views are on. */
	public boolean is3DEnabled() {
		return enabled3D;
	}

	/** Whether scene objects offer their alternate set of edit modes. */
	public boolean useAlternateModes() {
		return alternateModes;
	}

	/** Whether the application's window is up. */
	public boolean isAvailable() {
		return getFrame() != null;
	}

	/** The walk view, or null. */
	public WalkViewPanel getViewPanel() {
		return viewPanel;
	}

	/** Keeps {@code panel} as the view of {@code group}. */
	public void saveView(Group2 group, WalkViewPanel panel) {
		group.setHolder(panel);
	}

	/** Renders {@code item} again. */
	public void applyRender(SceneObject2 item, Object options, boolean all, boolean flag) {
		item.refresh();
	}

	public Localizer getLocalizer() {
		return localizer;
	}

	/** The document panel in front, or null. */
	public HtmlPanel getActivePanel() {
		return activePanel;
	}

	/** Whether the 3D views draw polygons as wireframes. */
	public boolean isWireframe() {
		return wireframe;
	}

	/** The size of the points drawn in the 3D views, in pixels. */
	public float getPointSize() {
		return pointSize;
	}

	public SourceItems getSourceItems() {
		return sourceItems;
	}

	/** Selects {@code item} (chosen in {@code origin}), highlighting it instead of the one selected before. */
	public void select(Item item, Object origin, boolean highlight, boolean focus) {
		if (selection != null)
			selection.setHighlighted(false);
		selection = item;
		item.setHighlighted(highlight);
	}

	public Item getSelection() {
		return selection;
	}

	/** Takes {@code item} out of the program: it is no longer selected, and the event listeners are told. */
	public void remove(Item item) {
		if (selection == item)
			setSelection(null);
		fireEvent(EventType.AFTER_DELETE_NODE, item);
	}

	/** The account of the user working in the program: the project's owner account. */
	public Account getUser() {
		return AppContext3.getAccount();
	}

	/** Makes {@code item} the selection (none for null), dropping the highlight of the one selected before. */
	public void setSelection(Item item) {
		if (selection != null)
			selection.setHighlighted(false);
		selection = item;
	}

	/** Gives the focus back to the main window. */
	public void restoreFocus() {
		JFrame frame = getFrame();
		if (frame != null)
			frame.requestFocus();
	}

	public PropertyStore getSettings() {
		return settings;
	}

	/** Shows {@code text} in the status line for {@code period} seconds, with {@code tip} and the given colours. */
	public void showMessage(Messages text, int period, Messages tip, Color border, Color status) {
		Log.logger.info(text + (tip == null ? "" : " (" + tip + ")"));
	}

	/** Shows {@code text} in the status line, with {@code detail} when there is one ({@code global}: for every window; the context has one status line). */
	public void showMessage(String text, Object detail, boolean global) {
		showMessage(new Messages(null, text), 0, detail == null ? null : new Messages(null, detail), null, null);
	}

	/** Shows {@code item} (its text) to the user. */
	public void handle(Object item) {
		showMessage(String.valueOf(item), null, false);
	}

	/** Posts a message (its properties) to the user. */
	public void post(PropertyStore message) {
		for (Map.Entry<Object, Object> entry : message.entries())
			Log.logger.info(entry.getKey() + " " + entry.getValue());
	}

	/** Saves {@code group} into the settings; an error goes to {@code errors}. Returns the saved group. */
	public PropertyStore saveGroup(PropertyStore group, BackgroundTask.ErrorHandler errors) {
		try {
			settings.putAll(group);
		} catch (RuntimeException e) {
			errors.handle(e);
		}
		return group;
	}

	/** Whether the user has the privileged (administrator) rights. */
	public boolean isPrivileged() {
		return privileged;
	}

	/** The configuration values (the settings store). */
	public PropertyStore getConfig() {
		return settings;
	}

	/** The main window's context: the current one. */
	public static AppContext4 getMainWindow() {
		return instance;
	}

	/** The main window's frame: the first shown frame of the program, or null. */
	public JFrame getFrame() {
		for (Frame f : Frame.getFrames()) {
			if (f instanceof JFrame && f.isShowing())
				return (JFrame) f;
		}
		return null;
	}

	/** Sets the navigation speeds and step limits (the flag: whether the change is saved with the settings file). */
	public void setPanSpeed(double panSpeed, boolean save) {
		this.panSpeed = panSpeed;
	}

	private double pointScale = 1.0;

	/** Sets the scale of the views' point budget (millions of points; at least 1). */
	public void setScale(double scale, boolean save) {
		this.pointScale = scale;
	}

	public void setZoomSpeed(double zoomSpeed, boolean save) {
		this.zoomSpeed = zoomSpeed;
	}

	public void setMinStep(double minStep, boolean save) {
		this.minStep = minStep;
	}

	public void setMaxStep(double maxStep, boolean save) {
		this.maxStep = maxStep;
	}

	/** The factory of the context's components: the notification center unless another one was set. */
	public ComponentFactory getFactory() {
		return factory != null ? factory : NotificationCenter.getInstance();
	}

	public void setFactory(ComponentFactory factory) {
		this.factory = factory;
	}

	/** Whether the alternate (e.g. branded) resources are used. */
	public boolean usesAlternateResources() {
		return alternateResources;
	}

	public void setAlternateResources(boolean alternateResources) {
		this.alternateResources = alternateResources;
	}
	// ---- what the 3D views ask of the context ----

	/** Whether the views log their details; whether scan and UHD panoramas are on; whether a dropped station replaces the view's. */
	public static boolean verbose, scanEnabled, uhdEnabled, replaceLocator;

	private Cursor3D cursor3D;
	private MenuItemFactory2 menu;
	private boolean cursorMode;
	private boolean measureMode;
	private boolean autoPatch;

	/** {@code query} answered by the current context, or {@code fallback} when there is none. */
	public static <T> T query(java.util.function.Function<AppContext4, T> query, T fallback) {
		AppContext4 c = instance;
		return c == null ? fallback : query.apply(c);
	}

	/** The main 2D view of the context: the first view added, or null. */
	public ActionController getMainPanel() {
		return canvases.isEmpty() ? null : canvases.get(0);
	}

	/** Applies {@code action} to the context's views ({@code all}: also those not showing). */
	public void dispatch(Consumer<ActionController> action, boolean all) {
		for (ActionController view : canvases)
			if (all || view.isShowing())
				action.accept(view);
	}

	/** Selects the scene node of {@code entity}; whether it has one. */
	public boolean select(Entity entity, boolean highlight, boolean focus) {
		if (entity == null || entity.getShape() == null)
			return false;
		select(entity.getShape(), entity, highlight, focus);
		return true;
	}

	/** The 3D cursor of the views. */
	public synchronized Cursor3D getCursor3D() {
		if (cursor3D == null)
			cursor3D = new Cursor3D(AppContext3.getInstance());
		return cursor3D;
	}

	/** The factory of the views' context menus. */
	public synchronized MenuItemFactory2 getMenu() {
		if (menu == null)
			menu = new MenuItemFactory2(this);
		return menu;
	}

	/** Whether the mouse places the 3D cursor, or measures. */
	public boolean isCursorMode() {
		return cursorMode;
	}

	public void setCursorMode(boolean cursorMode) {
		this.cursorMode = cursorMode;
	}

	public boolean isMeasureMode() {
		return measureMode;
	}

	public void setMeasureMode(boolean measureMode) {
		this.measureMode = measureMode;
	}

	/** Whether a panorama view patches its station's images on its own. */
	public boolean isAutoPatch() {
		return autoPatch;
	}

	public void setAutoPatch(boolean autoPatch) {
		this.autoPatch = autoPatch;
	}

	/** The panorama view {@code view} went from {@code from} to the station {@code to}: the 2D views draw its marker anew. */
	public void locatorChanged(PovPanel view, Candidate2 from, Candidate2 to) {
		dispatch(canvas -> canvas.refresh(false), true);
	}

	/** Tells the listeners later, on the event thread, that {@code type} happened to {@code source}. */
	public void post(EventType type, Object source) {
		SwingUtilities.invokeLater(() -> fireEvent(type, source));
	}

	private boolean showing = true;

	/** Makes {@code component} the selected view among the context's views. */
	public void setActiveComponent(Component2 component) {
		for (Component2 c : getComponents())
			c.setSelected(c == component);
	}

	/** Whether the stations of the other surfaces are shown. */
	public boolean isShowing() {
		return showing;
	}

	/** Shows or hides the stations of the other surfaces ({@code refresh}: the views are redrawn). */
	public void show(boolean showing, boolean refresh) {
		this.showing = showing;
		if (refresh)
			for (Component2 c : getComponents())
				c.scheduleRefresh();
	}

	/** Shows ({@code shown}) or hides the views of {@code type}. */
	public void setView(boolean shown, LayerType type) {
		for (Component2 c : getComponentsOfType(type))
			c.setVisible(shown);
	}

	private AppEventDispatcher eventDispatcher;

	/** Whether the 3D views are ready: the walk view is there. */
	public boolean isReady() {
		return getViewPanel() != null;
	}

	/** The group browser's dispatcher of locate events, or null while there is none. */
	public AppEventDispatcher getEventDispatcher() {
		return eventDispatcher;
	}

	/** The view effects are shown in: the walk view, or null. */
	public WalkViewPanel getEditor() {
		return getViewPanel();
	}

	/** The view the view menus start from: the walk view, or null. */
	public Component2 getDefaultView() {
		return getViewPanel();
	}

	/** Makes {@code walk} look at {@code at}, or at {@code target} (a scene object or an item) when {@code at} is null. */
	public void performAction(Object target, WalkViewPanel walk, App.Location at) {
		if (walk == null)
			return;
		geometry.Point3 point = at != null ? new geometry.Point3(at) : positionOf(target);
		if (point != null)
			walk.centerOn(point, true);
	}

	/** Locates {@code target} ({@code mode}: on the information layer) at {@code at}, or at its own position: selects it and makes the views look there. */
	public void performAction(Object target, App.Location at, boolean animate, LocateMode mode) {
		if (target instanceof Item item)
			setSelection(item);
		geometry.Point3 point = at != null ? new geometry.Point3(at) : positionOf(target);
		if (point != null)
			for (Component2 view : getComponents())
				view.centerOn(point, animate);
	}

	private static geometry.Point3 positionOf(Object target) {
		if (target instanceof SceneObject2 object && object.getPosition() != null)
			return new geometry.Point3(object.getPosition());
		if (target instanceof Item item)
			return new geometry.Point3(item.getPoint(Position.CENTER));
		return null;
	}

	// The program's runner: what the launcher runs the program with (the windows here; see ConsoleInteraction).

	/** Whether the program runs in debug mode (the launcher's debug option). */
	public static boolean debugMode;
	private static org.apache.logging.log4j.Level logLevel = org.apache.logging.log4j.Level.INFO;
	private final TaskQueue taskQueue = new TaskQueue();

	/** Sets the level of the program's log. */
	public static void setLogLevel(org.apache.logging.log4j.Level level) {
		logLevel = level;
		org.apache.logging.log4j.core.config.Configurator.setRootLevel(level);
	}

	/** The level of the program's log. */
	public static org.apache.logging.log4j.Level getLevel() {
		return logLevel;
	}

	/** Runs {@code action} on the current context when the program ends ({@code label} names it). */
	public static void registerCleanup(Consumer<AppContext4> action, Label label) {
		Runtime.getRuntime().addShutdownHook(new Thread(() -> action.accept(instance), String.valueOf(label.id())));
	}

	/** The current context, if there is one. */
	public static java.util.Optional<AppContext4> getActiveWindow() {
		return java.util.Optional.ofNullable(instance);
	}

	/** The window of the context: see {@link #getFrame()}. */
	public JFrame getWindow() {
		return getFrame();
	}

	/** The current context, or null. */
	public static AppContext4 getActive() {
		return instance;
	}

	/** Whether the program runs in secure mode: with the privileges of its administrator. */
	public boolean isSecureMode() {
		return isPrivileged();
	}

	/** The queue of the program's background jobs. */
	public TaskQueue getTaskQueue() {
		return taskQueue;
	}

	/** Draws the open views anew. */
	public void refresh() {
		AppContext.getInstance().refresh();
	}

	/** Whether the runner shows windows (not when the program runs without a display). */
	public boolean isGraphical() {
		return !java.awt.GraphicsEnvironment.isHeadless();
	}

	/** Checks what the runner needs: whether it can show windows. */
	public boolean checkEnvironment() {
		return isGraphical();
	}

	/** Whether the site's settings block the program ("blocked"). */
	public boolean isBlocked() {
		return getSettings().getBoolean("blocked", false);
	}

	/** Shows {@code message} titled {@code title} to the user. */
	public void showDialog(Messages title, Messages message, MessageLevel level, javax.swing.Icon icon) {
		javax.swing.JOptionPane.showMessageDialog(getFrame(), message == null ? null : message.toString(), title.toString(),
				level.getMessageType(), icon);
	}

	/** Asks the user {@code message}; whether the answer is yes. */
	public boolean confirm(Messages title, Messages message, MessageLevel level) {
		return javax.swing.JOptionPane.showConfirmDialog(getFrame(), message == null ? null : message.toString(), title.toString(),
				javax.swing.JOptionPane.YES_NO_OPTION, level.getMessageType()) == javax.swing.JOptionPane.YES_OPTION;
	}

	/** The project the program runs on: the one the options name, else the one the user picks; null when none is. */
	public Account resolveFolder(Map<String, String> options, Session session, ProjectRegistry registry) {
		String path = options.get(Launcher.PROJECT_KEY);
		if (path != null && !path.isEmpty())
			return ProjectSession.open(java.nio.file.Paths.get(path), true);
		return pickFile(session, registry, null);
	}

	/** The project folder the user picks, {@code fallback} when the user cancels. */
	protected ProjectSession pickFile(Session app, ProjectRegistry items, ProjectSession fallback) {
		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(app.getProjectPath().toFile());
		chooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(getFrame()) != javax.swing.JFileChooser.APPROVE_OPTION)
			return fallback;
		return ProjectSession.open(chooser.getSelectedFile().toPath(), true);
	}

	/** What shows the progress of starting on {@code project}: the splash window, shown. */
	protected ProgressSink createHandler(Session app, String description, ProjectSession project) {
		SplashFrame2 splash = new SplashFrame2(app, description, project);
		splash.setVisible(true);
		return splash;
	}

	/**
	 * Runs the program on {@code account}'s project: shows the progress while the main window opens (when the runner
	 * shows windows), then tells that the program is ready.
	 */
	public ExitCode run(Session session, Account account, Map<String, String> options) {
		ProgressSink progress = createHandler(session, getVersion(), (ProjectSession) account);
		if (isGraphical()) {
			progress.setProgress(0.5);
			PropertyStore opts = new PropertyStore();
			options.forEach(opts::put);
			AppContext3.getAccount().initialize();
			new MainWindow(AppContext.getInstance(), getSettings(), session.getProjectName(), opts).setVisible(true);
			MainWindow3.show(this);
			new CommandFrame(new Model((Controller) this, account), session).setVisible(true);
		}
		progress.finish();
		onStateChanged(EventType.APP_READY, account);
		return ExitCode.SUCCESS;
	}

	/** Tells the context's listeners that the program's state changed. */
	public void onStateChanged(EventType type, Object eventData) {
		fireEvent(type, eventData);
	}

	/** Stops the program's background jobs. */
	public void stopWorkers() {
		taskQueue.cancelAll();
	}

	/** Turns the notices of program updates on or off (a setting). */
	public void setUpdateNotifications(boolean enabled) {
		getSettings().put("updateNotifications", enabled);
	}

	/** Turns the automatic updates of the lists on or off (a setting). */
	public void setAutoListUpdates(boolean enabled) {
		getSettings().put("autoListUpdates", enabled);
	}

	/** Whether images of UHD size may be loaded: the program's memory holds at least 4 GB. */
	public boolean isUhdAllowed() {
		return Runtime.getRuntime().maxMemory() >= 4L << 30;
	}

	private final java.util.List<ScanData> scanData = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Tracks {@code data} (a point of interest) in the views. */
	public void add(ScanData data) {
		if (!scanData.contains(data))
			scanData.add(data);
	}
}
