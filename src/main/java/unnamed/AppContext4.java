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

	/** The current context, or null when none was created. */
	public static AppContext4 getInstance() {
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

	/** Registers a 3D view of the program. */
	public void addCanvas(ActionController canvas) {
		canvases.add(canvas);
	}

	/** Makes {@code directory} the current directory if it exists, or in any case with {@code force}. */
	public void openDirectory(String directory, boolean force) {
		if (force || java.nio.file.Files.isDirectory(java.nio.file.Paths.get(directory)))
			this.directory = directory;
	}

	/** The current directory, or null. */
	public String getDirectory() {
		return directory;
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

	public void setZoomSpeed(double zoomSpeed, boolean save) {
		this.zoomSpeed = zoomSpeed;
	}

	public void setMinStep(double minStep, boolean save) {
		this.minStep = minStep;
	}

	public void setMaxStep(double maxStep, boolean save) {
		this.maxStep = maxStep;
	}

	public ComponentFactory getFactory() {
		return factory;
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
}
