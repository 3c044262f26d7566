package unnamed;

import geometry.Point3;

import org.jogamp.vecmath.Point3d;

/** A 3D view component that shows one item of the project (its action) through a camera. */
public class ActionController extends Component2 implements ModelListener, Device {
	private static final long serialVersionUID = 1L;
	private DockItem action;
	private final ViewCamera camera = new ViewCamera();
	private double zoom = 1;
	private int selectedIndex = -1;
	private boolean interactive;
	private String frameName;
	private boolean mapEnabled = true;
	private boolean scrollable;
	private Component2 context;

	public ActionController(DockItem action) {
		this.action = action;
	}

	/** A view of the context's items, driven in {@code mode}, called {@code name}. */
	public ActionController(AppContext4 context, ViewMode mode, String name) {
		setName(name);
	}

	public DockItem getAction() {
		return action;
	}

	public void setViewName(String name) {
		setName(name);
	}

	/** The title of the frame the view is shown in. */
	public void setFrameName(String frameName) {
		this.frameName = frameName;
	}

	@Override
	public ViewCamera getCamera() {
		return camera;
	}

	/** Whether the user can move the camera with the mouse. */
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/** Shows the scene of {@code node}, centred on {@code point} (in {@code transforms}' coordinates) when one is given. */
	public void displayScene(DockItem node, Point3 point, Transforms transforms) {
		action = node;
		selectedIndex = -1;
		if (point != null)
			centerOn(point, transforms, -1);
		repaint();
	}

	/** The dock item the controller shows. */
	public DockItem getDockItem() {
		return getDisplayedNode();
	}

	/** The display settings of the item shown, or null. */
	public AppSettings getDisplaySettings() {
		return getDisplayedNode() == null ? null : getDisplayedNode().getSettings();
	}

	/** The item whose scene is shown, or null. */
	public DockItem getDisplayedNode() {
		return action;
	}

	private boolean active = true;

	/** Sets whether the view is active: it draws only while its panel shows. */
	public void setActive(boolean active) {
		this.active = active;
		if (active)
			repaint();
	}

	public boolean isActive() {
		return active;
	}

	/** Takes note that {@code item} was closed: the view no longer shows it. */
	public void register(DockItem item) {
		if (item != null && item == action)
			clearScene();
	}

	/** Shows no scene any more. */
	public void clearScene() {
		action = null;
		selectedIndex = -1;
		repaint();
	}

	/**
	 * Centres the camera on {@code point} (local to {@code transforms} when given, else world), zooming to
	 * {@code zoom} when it is positive; false without a point.
	 */
	public boolean centerOn(Point3 point, Transforms transforms, double zoom) {
		if (point == null)
			return false;
		camera.moveCenter(transforms == null ? point : transforms.toPoint(point, false));
		if (zoom > 0)
			this.zoom = zoom;
		repaint();
		return true;
	}

	/** Moves the camera to look at {@code point} with the given zoom. */
	public void moveTo(Point3 point, Transforms transforms, float zoom) {
		centerOn(point, transforms, zoom);
	}

	public double getZoom() {
		return zoom;
	}

	/**
	 * Centres the camera on {@code location} (local to {@code transforms} when given, else world) and zooms so that an
	 * area of {@code width} x {@code height} fills the view; the zoom stays while the view has no size.
	 */
	public void centerOn(Point3d location, Transforms transforms, float width, float height) {
		centerOn(new Point3(location), transforms, Math.min(getWidth() / width, getHeight() / height));
	}

	/** Looks at the scene from the camera's reset position, at zoom 1. */
	public void resetView() {
		camera.reset();
		zoom = 1;
		repaint();
	}

	/** Redraws the view after its camera moved. */
	public void updateView() {
		repaint();
	}

	/** Whether the view shows its map. */
	public void setMapEnabled(boolean mapEnabled) {
		this.mapEnabled = mapEnabled;
	}

	/** Whether the user can scroll the view. */
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/** The view this one goes with (the view a map follows), or null. */
	public Component2 getContext() {
		return context;
	}

	public void setContext(Component2 context) {
		this.context = context;
	}

	/** Selects the shown item's candidate at {@code index} (-1: none). */
	public void selectIndex(int index) {
		selectedIndex = index;
		repaint();
	}

	/** Redraws the view after a change of the model. */
	@Override
	public void onModifyEvent(ChangeEvent2 event) {
		repaint();
	}

	/** Redraws the view to show the new selection. */
	@Override
	public void onEvent(SelectionModel selection) {
		repaint();
	}
}
