package unnamed;

/** The state of the handle being dragged: the object, the action, the view and the drag's start and current point. */
public class HandleState {

	private static final HandleState instance = new HandleState();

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
}
