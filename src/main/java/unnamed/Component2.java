package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

/** Base panel of a view component: commits its fields' edits and shows a view (image, 3D frustum). */
public class Component2 extends JPanel {

	private static final long serialVersionUID = 1L;
	private static boolean primary = true;
	private static boolean secondary = false;
	/** Whether components log what they are handed. */
	public static boolean debug = false;

	/** Guard value (safe: true). */
	public static boolean primaryFlag() {
		return primary;
	}

	/** Guard value (safe: false). */
	public static boolean secondaryFlag() {
		return secondary;
	}

	/** Whether the views draw antialiased. */
	public static boolean antialiasing = false;

	/** What a component shows: an image of it and, for 3D views, the viewing frustum. */
	public interface View {
		BufferedImage getImage();

		/** The viewing frustum for {@code gl}; null when the view shows no 3D scene. */
		Frustum getFrustum(Account gl);
	}

	/** The component's view; a plain panel shows an image of itself and no 3D scene. */
	public View getView() {
		return new View() {
			@Override
			public BufferedImage getImage() {
				BufferedImage image = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()), BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = image.createGraphics();
				try {
					paint(g);
				} finally {
					g.dispose();
				}
				return image;
			}

			@Override
			public Frustum getFrustum(Account gl) {
				return null;
			}
		};
	}

	/** The view components showing in the open windows. */
	public static List<Component2> getOpenViewers() {
		List<Component2> viewers = new ArrayList<>();
		for (Window window : Window.getWindows())
			collect(window, viewers);
		return viewers;
	}

	private static void collect(Container container, List<Component2> viewers) {
		for (Component c : container.getComponents()) {
			if (c instanceof Component2 && c.isShowing())
				viewers.add((Component2) c);
			if (c instanceof Container)
				collect((Container) c, viewers);
		}
	}

	/** Presses the mouse on the open view component at {@code x}, {@code y} of its own; false if none is there. */
	public static boolean pressAt(int x, int y) {
		for (Component2 viewer : getOpenViewers()) {
			if (viewer.contains(x, y)) {
				viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false));
				return true;
			}
		}
		return false;
	}

	/** Renders the component: images of it on demand; tells its listeners each time it has painted. */
	public class Renderer {
		private final List<QueryFilter> listeners = new CopyOnWriteArrayList<>();

		public void addListener(QueryFilter listener) {
			listeners.add(listener);
		}

		public void removeListener(QueryFilter listener) {
			listeners.remove(listener);
		}

		/** An image of the component as it looks now. */
		public BufferedImage snapshot() {
			return getView().getImage();
		}

		private void fire(RenderStage stage) {
			for (QueryFilter listener : listeners)
				listener.accepts(stage);
		}

		private RenderStyle renderStyle = RenderStyle.PLAIN;
		private final Highlighter highlighter = new Highlighter();

		/** How the view renders its scene. */
		public void setRenderStyle(RenderStyle style) {
			renderStyle = style;
		}

		private boolean pickingEnabled = true;

		/** Lets the objects of the view's scene be picked, or not. */
		public void setPickingEnabled(boolean enabled) {
			pickingEnabled = enabled;
		}

		/** What the view highlights. */
		public Highlighter getHighlighter() {
			return highlighter;
		}

		/** Moves the camera to see all of {@code bounds} (of the scene {@code root}), from the front ({@code animate}: and turns about their centre). */
		public void fitToBounds(Block bounds, Group2 root, boolean animate) {
			if (scene == null || !Block.isValid(bounds))
				return;
			geometry.Point3 center = bounds.getCenter();
			double size = Math.max(bounds.getSizeX(), Math.max(bounds.getSizeY(), bounds.getSizeZ()));
			geometry.Point3 eye = new geometry.Point3(center.x, center.y, center.z + 1.5 * size / Math.tan(scene.getFov() / 2) / 2 + size / 2);
			scene.moveCamera(eye, null, center, null, animate, animate);
		}
	}

	private final Renderer renderer = new Renderer();
	private Node5 scene;

	/** The 3D scene of the view: its {@link #getScene() scene node}. */
	public Node5 getView3D() {
		return getScene();
	}

	/** The 3D scene node of the view, or null while it has none. */
	public Node5 getScene() {
		return scene;
	}

	public void setScene(Node5 scene) {
		this.scene = scene;
	}

	/** The application context the view belongs to: its own, else the current one. */
	public AppContext4 getApp() {
		return app != null ? app : AppContext4.getInstance();
	}

	/** Gives the view the caption {@code caption} ({@code notify}: it draws anew). */
	public void applyCaption(String caption, boolean notify) {
		setName(caption);
		if (notify)
			repaint();
	}

	/** The caption of the view: its name unless a view gives another. */
	public String getCaption() {
		return getName();
	}

	/** Puts the view into {@code mode}: its scene shows the mode's cursor. */
	public void setInteractionMode(InteractionMode mode) {
		if (scene != null)
			scene.setCursor(java.awt.Cursor.getPredefinedCursor(mode.getCursorType()));
	}

	/** Resizes the map panels shown in the view to {@code width} x {@code height}. */
	public void setMapSize(int width, int height) {
		for (Component c : getComponents()) {
			if (c instanceof MapPanel)
				c.setSize(width, height);
		}
	}

	/** Redraws the view; with {@code layout}, lays it out again first. */
	public void refresh(boolean layout) {
		if (layout)
			revalidate();
		repaint();
	}

	public Renderer getRenderer() {
		return renderer;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		renderer.fire(RenderStage.POST_RENDER);
	}

	private boolean included = true;
	private boolean selected;
	private boolean dirty;
	private int scale = 1;

	/** The map panel shown in the view, or null. */
	public MapPanel getMapPanel() {
		for (Component c : getComponents()) {
			if (c instanceof MapPanel)
				return (MapPanel) c;
		}
		return null;
	}

	/** Whether the view's last image may be reused; false makes it draw anew. */
	public void setIncluded(boolean included) {
		this.included = included;
		if (!included)
			repaint();
	}

	public boolean isIncluded() {
		return included;
	}

	/** Selects the view for drawing with the current settings; it draws anew. */
	public void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}

	/** Sets the factor the view's image is drawn smaller by (1: full size). */
	public void setScale(Integer scale) {
		this.scale = scale;
		repaint();
	}

	public int getScale() {
		return scale;
	}

	/** Marks whether the view has changes not yet drawn. */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Takes {@code group} as the geometry the view draws, at {@code scale} and not while {@code hidden}; the group is
	 * read-only when {@code locked} or not {@code editable}. Returns the group.
	 */
	public Group2 createGeometry(Group2 group, boolean hidden, double unitFactor, long scale, boolean locked, boolean editable) {
		if (group == null)
			return null;
		group.setReadOnly(locked || !editable);
		setScale((int) Math.max(1, scale));
		setIncluded(!hidden);
		return group;
	}

	/** Hands each mouse press on the view to {@code handler}. */
	public void addClickHandler(ClickHandler handler) {
		addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				handler.onEvent(new Event2(Component2.this, EventType2.EVT_TYPE_MOUSE_PRESSED));
			}
		});
	}

	/** Commits the pending edits of the formatted fields in this component. */
	public void commit() {
		commit(this);
	}

	private static void commit(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JFormattedTextField) {
				try {
					((JFormattedTextField) c).commitEdit();
				} catch (ParseException e) {
					Log.logger.debug(Log.describe(e));
				}
			} else if (c instanceof Container) {
				commit((Container) c);
			}
		}
	}
	// ---- the 3D views (panorama, walk): their camera scene, state, history and hooks for the view kinds ----

	/** How a view renders: playing, its layer loaded, active, suspended, following the layer on its own. */
	public static class RenderFlags {
		public boolean playing = Layer.defaultPlaying;
		public boolean loaded;
		public boolean active;
		public boolean suspended;
		public boolean autoUpdate = true;

		/** Takes the state of {@code layer} (none for null). */
		public void bind(Layer layer) {
			if (layer != null) {
				playing = layer.isPlaying();
				loaded = layer.isComplete();
			}
		}
	}

	/** Whether the view's frame was updated and whether it is rendering. */
	public static class RenderState {
		public boolean updated;
		public boolean rendering;
	}

	/** The 3D cursor of a view: where it is and whether it shows. */
	public static class CursorState {
		public final geometry.Point3 position = new geometry.Point3();
		public boolean visible;
	}

	/** What a view shows of the model: its cursor and the selected station node. */
	public static class ViewModel {
		public final CursorState cursor = new CursorState();
		public Shape3DNode selection;
	}

	/** The options of a view: how it renders. */
	public static class ViewOptions {
		public static class Render {
			public boolean paused;
		}

		public final Render render = new Render();
	}

	private static final java.awt.Color[] PANEL_COLORS = { java.awt.Color.ORANGE, java.awt.Color.CYAN, java.awt.Color.MAGENTA,
			java.awt.Color.GREEN, java.awt.Color.YELLOW, java.awt.Color.PINK };
	private static int panelCount;

	protected AppContext4 app;
	protected Category2 category;
	protected final RenderFlags renderFlags = new RenderFlags();
	protected final ViewModel viewModel = new ViewModel();
	protected boolean cursorEnabled;
	protected ResolvedDecal decal = ResolvedDecal.DEFAULT;
	/** Where the mini-map sits in the view. */
	protected java.awt.Point miniMapLocation = new java.awt.Point(10, 10);
	protected boolean renderEnabled = true;
	/** The scene the view shows: its {@link #getScene() scene node}. */
	protected Node5 universe;
	protected boolean showLocators;
	protected ViewState viewState;
	protected ViewMode viewMode;
	/** The bar of the view's actions, when it has one. */
	protected javax.swing.JComponent actions;
	protected CameraEvent cameraEvent;
	protected boolean flag;

	private LayerType layerType;
	private boolean open;
	private boolean ready;
	private boolean loaded;
	private boolean tracking;
	private boolean attached = true;
	private boolean resizable = true;
	private boolean autoLevel;
	private boolean outlined = true;
	private MovementMode movementMode = MovementMode.FLY;
	private DisplayMode displayMode = DisplayMode.LIST;
	private Account overrideAccount;
	private java.awt.Color panelColor;
	private final java.util.Set<ActionKind> enabledActions = java.util.EnumSet.noneOf(ActionKind.class);
	private final java.util.Map<RenderMode2, Boolean> renderModes = new java.util.EnumMap<>(RenderMode2.class);
	private final PropertyStore options = new PropertyStore();
	private final RenderState renderState = new RenderState();
	private final ViewOptions viewOptions = new ViewOptions();
	private final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "view");
		t.setDaemon(true);
		return t;
	});

	/** A plain view component. */
	public Component2() {
	}

	/**
	 * A 3D view of {@code layerType} in {@code context} (may be null), open at once with {@code openWindow}, showing the
	 * grid with {@code addGrid}: a Java3D scene of its own.
	 */
	public Component2(AppContext4 context, boolean openWindow, boolean addGrid, LayerType layerType) {
		this.app = context;
		this.open = openWindow;
		this.layerType = layerType;
		this.scene = new Node5(this);
		this.universe = scene;
		scene.setGridVisible(addGrid);
		panelColor = PANEL_COLORS[panelCount++ % PANEL_COLORS.length];
		addComponentListener(new java.awt.event.ComponentAdapter() {
			@Override
			public void componentResized(java.awt.event.ComponentEvent e) {
				Component2.this.componentResized(e);
			}
		});
		addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				Component2.this.mouseReleased(e);
			}
		});
	}

	public LayerType getLayerType() {
		return layerType;
	}

	/** The name of the view's kind. */
	public String getTypeName() {
		return layerType == null ? getClass().getSimpleName() : layerType.name();
	}

	public String getPanelName() {
		return getName();
	}

	/** A text naming the view: its kind and caption. */
	public String getDescription() {
		return getTypeName() + " " + getCaption();
	}

	/** The colour the view's decorations are drawn in, in the other views. */
	public java.awt.Color getPanelColor() {
		return panelColor;
	}

	/** Shows {@code layer} of {@code category} for {@code setting}, fading in with {@code fade} when given. */
	public void show(LocatedSetting setting, Category2 category, Layer layer, FadeEffect fade) {
		this.category = category;
		scene.getRenderView().setLayer(layer);
		if (fade != null)
			fade.start();
	}

	public Category2 getCategory() {
		return category;
	}

	/** Switches the view to {@code type} ({@code force}: even when shown already; {@code hasRenderer}: the layer is there). */
	public void setViewpoint(Category2 type, boolean force, boolean hasRenderer) {
		if (force || category != type)
			category = type;
	}

	/** The category adapted to the view: a gray view shows the gray layer of a colour category. */
	protected Category2 adaptCategory(Category2 type) {
		return type;
	}

	/** Whether the view shows gray images. */
	public boolean isGrayMode() {
		return category != null && category.getColorMode() == ColorMode.GRAY;
	}

	/** The candidate (station) the view looks from, or null. */
	public Candidate2 getLocator() {
		return scene == null || scene.getProbe() == null ? null : scene.getProbe().getLocator();
	}

	/** Makes the view look from {@code locator} towards {@code holder} with the field of view {@code fov} (radians; kept when null). */
	protected void applyView(Candidate2 locator, geometry.Point3 holder, Double fov) {
		scene.moveCamera(locator.getPosition(), null, holder, null, false, false);
		scene.setTarget(locator.getPosition(), null);
		if (fov != null)
			scene.setFov(fov);
	}

	/** Shows the view busy (a wait cursor) while it works. */
	public void setBusy(boolean busy) {
		setCursor(busy ? java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR) : null);
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public RenderState getRenderState() {
		return renderState;
	}

	public ViewOptions getOptions() {
		return viewOptions;
	}

	/** Tells the view's property listeners that {@code type} happened: a change of the property named after it. */
	public void fireEvent(EventType2 type) {
		firePropertyChange(type.name(), false, true);
	}

	/** Whether the view follows a tracked position (a moving station). */
	public boolean isTracking() {
		return tracking;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	/** Opens the view ({@code fromCatalogPanel}: asked for from the catalog); whether it opened. */
	protected boolean doOpen(boolean fromCatalogPanel) {
		setOpen(true);
		return true;
	}

	/** Whether the view's window is minimized. */
	public boolean isMinimized() {
		java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(this);
		return window instanceof java.awt.Frame && (((java.awt.Frame) window).getExtendedState() & java.awt.Frame.ICONIFIED) != 0;
	}

	/** Whether the view is shown in its dock. */
	public boolean isDockVisible() {
		return isShowing();
	}

	public boolean isAttached() {
		return attached;
	}

	/** The view left its dock. */
	public void onDetach() {
		attached = false;
	}

	/** The view was taken away: it shows no layer any more. */
	public void onRemoved() {
		attached = false;
		if (scene != null)
			scene.getRenderView().setLayer(null);
	}

	/** Whether the view is the one the user works in. */
	public boolean isActive() {
		return scene != null && scene.isActive();
	}

	public boolean isActivePanel() {
		return isActive() || hasFocus();
	}

	public void onActiveChanged(boolean active) {
		renderFlags.active = active;
		scheduleRefresh();
	}

	public void onVisibilityChanged(boolean visible) {
		if (visible)
			scheduleRefresh();
	}

	/** The layer of the view changed: the view is loaded when the layer is complete. */
	public void onRendererChanged(Layer layer) {
		setLoaded(layer.isComplete());
	}

	/** A frame was rendered: the view stops rendering; whether it is done. */
	public boolean onFinished() {
		renderState.rendering = false;
		return true;
	}

	/** The options of the settings changed: the view applies them. */
	public void onOptionsChanged() {
		if (scene != null)
			scene.applySettings();
	}

	/** Whether the view takes the option {@code option}. */
	public boolean acceptsOption(String option) {
		return true;
	}

	/** Sets the option {@code name} of the view. */
	public void setOption(String name, boolean value) {
		options.put(name, Boolean.valueOf(value));
	}

	/** Whether the option {@code name} of the view is set. */
	public boolean hasFlag(String name) {
		return options.getBoolean(name, false);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/** Whether the view may switch to (show the decorations of) {@code component}: another view of its kind. */
	public boolean canSwitchTo(Component2 component) {
		return component != null && component != this && component.getLayerType() == getLayerType();
	}

	/** The decorations of this view drawn in {@code context}'s scene, or null when it draws none there. */
	public org.jogamp.java3d.BranchGroup buildGraph(Component2 context, org.jogamp.java3d.BranchGroup base) {
		return null;
	}

	/** The item the view shows, or null. */
	public DockItem getDockItem() {
		return null;
	}

	/** Whether the view shows a panorama (turns about its eye). */
	public boolean isPanoramic() {
		return false;
	}

	/** Shows the icon of the view's state over it ({@code hide}: the icon of a view still loading). */
	public void updateOverlayIcon(boolean hide) {
		repaint();
	}

	/** The world's up direction in the view. */
	public geometry.Vector3 getUpVector() {
		geometry.Vector3 up = new geometry.Vector3();
		scene.getCamera(null, null, up, null);
		return up;
	}

	/** Draws the view anew soon, remembering its camera. */
	public void scheduleRefresh() {
		if (scene == null)
			return;
		viewState = ViewState.of(scene);
		scene.invalidate(null);
		repaint();
	}

	/** Draws the view anew. */
	public void refreshView() {
		scheduleRefresh();
	}

	/** Asked by the scene at each render stage: whether the view keeps rendering. */
	protected boolean handleEvent(RenderStage stage) {
		return isEnabledFor(stage);
	}

	/** Whether the view renders at {@code stage}: while it is enabled and not paused. */
	protected boolean isEnabledFor(RenderStage stage) {
		return renderEnabled && !viewOptions.render.paused;
	}

	public void setRenderEnabled(boolean enabled) {
		this.renderEnabled = enabled;
	}

	public void componentResized(java.awt.event.ComponentEvent e) {
		scheduleRefresh();
	}

	public void mouseReleased(MouseEvent e) {
		requestFocusInWindow();
	}

	/** The back history of the view (names, latest first); a view without history has none. */
	public String[] getBackHistory() {
		return new String[0];
	}

	public String[] getForwardHistory() {
		return new String[0];
	}

	/** Moves {@code offset} steps in the view's history; a view without history stays where it is. */
	public void moveHistory(int offset) {
		scheduleRefresh();
	}

	/** The menu entries of the view at {@code at}. */
	public List<MenuEntry> getMenuItems(Object at) {
		return new ArrayList<>();
	}

	/** The context menu of the view at {@code hit}: its menu entries. */
	public java.util.Collection<MenuEntry> items(Object hit) {
		List<MenuEntry> entries = getMenuItems(hit);
		return entries == null ? new ArrayList<>() : entries;
	}

	public void populate(ItemGroup menu, Object target) {
		for (MenuEntry entry : items(target))
			menu.addItem(entry);
	}

	/** The items of the view's toolbar. */
	protected List<ToolbarItem> getToolbarItems() {
		return new ArrayList<>();
	}

	/** The account whose coordinates the view shows. */
	protected Account getGLContext() {
		return overrideAccount != null ? overrideAccount : AppContext3.getAccount();
	}

	/** Shows the view in the coordinates of {@code account} (the current one for null) until {@link #leaveOverride}. */
	public void enterOverride(Account account) {
		overrideAccount = account != null ? account : AppContext3.getAccount();
	}

	public void leaveOverride(Account account) {
		overrideAccount = null;
	}

	/** The account of the view changed ({@code account}, or the view's own for null): it draws anew. */
	public void refreshAccount(Account account) {
		scheduleRefresh();
	}

	/** The account of the view's coordinates. */
	public Account getAccount() {
		return getGLContext();
	}

	/** The hit of a pick at pixel ({@code x}, {@code y}) on the view's scene, or null. */
	public Event2 pickAt(int x, int y, FilterType type, boolean findEdge, boolean highlight, int collisions, boolean extra) {
		if (!renderer.pickingEnabled)
			return null;
		return scene.getPicker().pick(scene.getPoint(null), scene.pointAt(x, y, (Transforms) null));
	}

	/** Turns the camera to look at {@code point}; the view then shows {@code entity} when given and asked. */
	protected void moveTo(geometry.Point3 point, SceneObject2 entity, boolean transition) {
		scene.moveCamera(scene.getPoint(null), null, point, null, false, false);
		if (transition && entity != null)
			focus(entity);
	}

	/** Looks at {@code entity}'s position. */
	public void focus(SceneObject2 entity) {
		if (entity != null && entity.getPosition() != null)
			scene.moveCamera(scene.getPoint(null), null, entity.getPosition().toPoint3(), null, true, false);
	}

	/** Back to the start view. */
	public void resetView() {
		scene.reset();
	}

	/** Drops on the view: whether it took the drop. */
	protected boolean onDrop(java.awt.dnd.DropTargetDropEvent event) {
		return false;
	}

	/** Files dropped on the view, reported on {@code context}: whether it took them. */
	protected boolean dropFiles(java.awt.dnd.DropTargetDropEvent event, List<java.io.File> files, Component3 context) {
		return false;
	}

	/** Makes {@code selection} the selected station node. */
	public void setSelection(Shape3DNode selection) {
		viewModel.selection = selection;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public boolean isResizable() {
		return resizable;
	}

	public void setZoomable(boolean zoomable) {
		scene.setZoomEnabled(zoomable);
	}

	public void setRotatable(boolean rotatable) {
		scene.setRotateEnabled(rotatable);
	}

	public void setPannable(boolean pannable) {
		scene.setPanEnabled(pannable);
	}

	public void setEnableTilt(boolean tilt) {
		scene.setTiltEnabled(tilt);
	}

	/** Keeps the camera level (its up vector the world's). */
	public void setAutoLevel(boolean autoLevel) {
		this.autoLevel = autoLevel;
	}

	public boolean isAutoLevel() {
		return autoLevel;
	}

	/** Whether the view draws the outlines of its items. */
	public void setOutlined(boolean outlined) {
		this.outlined = outlined;
	}

	public boolean isOutlined() {
		return outlined;
	}

	public void enableAction(ActionKind kind) {
		enabledActions.add(kind);
	}

	public boolean isActionEnabled(ActionKind kind) {
		return enabledActions.contains(kind);
	}

	/** Turns the render mode {@code mode} on or off ({@code notify}: the view draws anew). */
	public void setRenderModeEnabled(RenderMode2 mode, boolean enabled, boolean notify) {
		renderModes.put(mode, Boolean.valueOf(enabled));
		if (notify)
			scheduleRefresh();
	}

	public boolean isRenderModeEnabled(RenderMode2 mode) {
		return Boolean.TRUE.equals(renderModes.get(mode));
	}

	public void setMovementMode(MovementMode mode) {
		this.movementMode = mode;
	}

	public MovementMode getMovementMode() {
		return movementMode;
	}

	/** Whether the camera walks (keeps to the floor). */
	public boolean canWalk() {
		return movementMode == MovementMode.WALK;
	}

	/** Whether the camera is held on the floor. */
	public boolean isFloorLocked() {
		return canWalk();
	}

	/** What moving the camera reports. */
	public void setEvent(CameraEvent event) {
		this.cameraEvent = event;
	}

	/** Ends the set-up of the view: it applies the program's options and draws. */
	protected void finishSetup() {
		onOptionsChanged();
		scheduleRefresh();
	}

	/** The decal named {@code name} in the settings. */
	protected ResolvedDecal toDecal(String name) {
		return ResolvedDecal.of(name);
	}

	/** How the view's layer is shown. */
	public DisplayMode getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
	}

	/** Runs the view's background work, one task after another. */
	public java.util.concurrent.ExecutorService getExecutor() {
		return executor;
	}

	/** The model the view shows: its application's. */
	public MainModel getSceneModel() {
		return AppContext4.getModel();
	}

	/** The Java3D canvas of the view, or null. */
	public BufferedCanvas3D getCanvas() {
		return scene == null ? null : scene.getCanvas();
	}

	/** Shows ({@code visible}) or hides the station markers of {@code locators} in the view. */
	public void updateLocators(List<Transforms> locators, boolean visible) {
		showLocators = visible;
		scheduleRefresh();
	}

	/** Turns the camera about the point it looks at, to look at it from {@code direction}. */
	public void rotateTo(ViewDirection direction) {
		Node5 view = getView3D();
		if (view == null)
			return;
		double distance = Math.max(view.getViewDistance(), 1.0);
		geometry.Point3 target = new geometry.Point3(view.getPoint(null));
		target.scaleAdd(distance, view.getDirection(), target);
		geometry.Point3 eye = new geometry.Point3(target);
		eye.scaleAdd(distance, direction.toVector(), target);
		view.moveCamera(eye, null, target, null, true, true);
	}

	/** Narrows the field of view by a quarter. */
	public void zoomIn() {
		Node5 view = getView3D();
		if (view != null)
			view.setFov(view.getFov() / 1.25);
	}

	/** Widens the field of view by a quarter. */
	public void zoomOut() {
		Node5 view = getView3D();
		if (view != null)
			view.setFov(view.getFov() * 1.25);
	}

	/** The entity (station) the view looks from, or null. */
	public Entity getBody() {
		Candidate2 locator = getLocator();
		return locator == null ? null : locator.getEntity();
	}

	/** The projection of the view's camera (perspective without a scene). */
	public Orientation getProjection() {
		Node5 view = getView3D();
		return view == null ? Orientation.PERSPECTIVE : view.getOrientation();
	}

	public void setProjection(Orientation projection) {
		Node5 view = getView3D();
		if (view != null)
			view.setOrientation(projection);
	}

	/** Whether the view shows the station markers. */
	public boolean isDisplayStations() {
		return showLocators;
	}

	/** Shows or hides the station markers ({@code refresh}: the view is redrawn). */
	public void setDisplayStations(boolean display, boolean refresh) {
		showLocators = display;
		if (refresh)
			scheduleRefresh();
	}

	/** Whether the view is a 3D view. */
	public boolean isView3D() {
		return getLayerType() == LayerType.VIEW3D;
	}

	/** Looks at {@code point} ({@code animate}: and at the object shown there, if any). */
	public void centerOn(geometry.Point3 point, boolean animate) {
		if (scene != null)
			moveTo(point, null, animate);
	}

	/** Shows the view's toolbar, or hides it. */
	public void setToolbarEnabled(boolean enabled) {
		if (actions != null)
			actions.setVisible(enabled);
		setOption("toolbar", enabled);
	}

	/** Lets the user select objects in the view, or not. */
	public void setSelectionEnabled(boolean enabled) {
		setOption("selection", enabled);
	}

	/** Lets the user measure in the view, or not. */
	public void setMeasureEnabled(boolean enabled) {
		setOption("measure", enabled);
	}

	/** Lets the view clip its scene, or not. */
	public void setClippingEnabled(boolean enabled) {
		setOption("clipping", enabled);
	}

	/** Lights the view's scene, or not. */
	public void setLightingEnabled(boolean enabled) {
		setOption("lighting", enabled);
	}

	/** The help shown over the view (its tooltip). */
	public void setHelpText(String text) {
		setToolTipText(text);
	}

	/** Names the view (see {@link #getPanelName()}). */
	public void setPanelName(String name) {
		setName(name);
	}

	/** Shows the view's status bar, or hides it. */
	public void setStatusBarVisible(boolean visible) {
		setOption("statusBar", visible);
	}

	/** Starts ({@code active}) or stops the view's rendering. */
	public void setActive(boolean active) {
		setRenderEnabled(active);
	}
}
