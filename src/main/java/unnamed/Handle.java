package unnamed;

/** A draggable handle of a 3D object, whose values settings can read. */
public abstract class Handle {

	/** Hands a drag of {@code target} from (startX, startY) to (x, y) in {@code node}, for {@code action}, to the handle state. */
	public static void dispatch(SceneObject2 target, String action, Node5 node, int startX, int startY, int x, int y) {
		HandleState.getInstance().drag(target, action, node, startX, startY, x, y);
	}
}
