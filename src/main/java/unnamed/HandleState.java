package unnamed;

/** The state of the handle being dragged: the object, the action, the view and the drag's start and current point. */
public class HandleState {

	private static final HandleState instance = new HandleState();

	/** Whether the handle takes picks. */
	public boolean enabled = true;
	/** The size of the handle; picks are accepted within a part of it. */
	public float scale = 1f;
	/** The transforms of the view's model, or null. */
	public Transforms viewTransform;
	/** The picked point, the centre of the turn and the point it is measured from. */
	public geometry.Point3 anchorPoint, centerPoint, referencePoint;
	/** The axis of the turn, and its angle in radians. */
	public geometry.Vector3 axis;
	public double angle;
	/** The name of the picked axis (or ring), or null. */
	public String axisName;
	/** Where the drag started and where it is, and the move so far. */
	public geometry.Point3 dragStart, dragPoint;
	public geometry.Vector3 displacement;
	/** A handle shown along the dragged one, or null. */
	public Handle inlineHandle;
	/** The scaling of the drag so far (0: none). */
	public double dragScale;

	private FaceAnalyzer frame;
	private geometry.Transform transform;

	private SceneObject2 target;
	private String action;
	private Node5 node;
	private int startX;
	private int startY;
	private int x;
	private int y;

	public static HandleState getInstance() {
		return instance;
	}

	public static HandleState current() {
		return instance;
	}

	/** Records a drag of {@code target} for {@code action} in {@code node} from (startX, startY) to (x, y). */
	public void drag(SceneObject2 target, String action, Node5 node, int startX, int startY, int x, int y) {
		this.target = target;
		this.action = action;
		this.node = node;
		this.startX = startX;
		this.startY = startY;
		this.x = x;
		this.y = y;
	}

	/** Forgets the drag. */
	public void reset() {
		drag(null, null, null, 0, 0, 0, 0);
	}

	public SceneObject2 getTarget() {
		return target;
	}

	/** How far the drag moved, in view pixels: (x - startX, y - startY). */
	public java.awt.Point getOffset() {
		return new java.awt.Point(x - startX, y - startY);
	}

	/** The frame of the handle, or null when no handle is selected. */
	public FaceAnalyzer getFrame() {
		return frame;
	}

	public void setFrame(FaceAnalyzer frame) {
		this.frame = frame;
	}

	/** The transform the drag applies. */
	public geometry.Transform getTransform() {
		return transform;
	}

	public void setTransform(geometry.Transform transform) {
		this.transform = transform;
	}

	/** The properties of the dragged item as they were when the drag was started (see {@link #activate}). */
	private PropertyStore properties;

	/** Starts a drag ({@code mode}, {@code action}) of {@code item} from where {@code probe} was pressed: keeps the item's properties. */
	public void activate(Defaults2 mode, String action, Item item, Probe probe) {
		this.action = action;
		this.properties = item.getProperties();
		startX = x = probe == null ? 0 : probe.startX;
		startY = y = probe == null ? 0 : probe.startY;
	}

	public PropertyStore getProperties() {
		return properties;
	}
}
