package unnamed;

/** A draggable handle of a 3D object, whose values settings can read. */
public abstract class Handle {

	/** The frame the handle is drawn in. */
	protected final FaceAnalyzer frame;
	/** The size of the handle, in the frame's units. */
	protected final float scale;

	/** A handle drawn in {@code frame} at {@code scale}. */
	protected Handle(FaceAnalyzer frame, float scale) {
		this.frame = frame;
		this.scale = scale;
	}

	/**
	 * Picks the handle of {@code state} in {@code view} with a drag from {@code start} to {@code end} (view pixels),
	 * among the parts enabled; the transform the drag applies, also kept in the state.
	 */
	public abstract PickResult2 pick(HandleState state, Node5 view, geometry.AngularPoint start, geometry.AngularPoint end,
			boolean xEnabled, boolean yEnabled, boolean zEnabled);

	/** Sets {@code state} to the turn of {@code object} by {@code rotation} radians about {@code axis}. */
	public void updateFrom(SceneObject2 object, geometry.Vector3 axis, double rotation, HandleState state) {
		state.axis = new geometry.Vector3(axis);
		state.angle = rotation;
	}

	/** Adds to the displacement of {@code state} the move of {@code object} by {@code distance} times {@code scale}. */
	public void moveBy(SceneObject2 object, geometry.Vector3 distance, double scale, HandleState state) {
		geometry.Vector3 moved = new geometry.Vector3(distance);
		moved.scale(scale);
		if (state.displacement != null)
			moved.add(state.displacement);
		state.displacement = moved;
	}

	/** Hands a drag of {@code target} from (startX, startY) to (x, y) in {@code node}, for {@code action}, to the handle state. */
	public static void dispatch(SceneObject2 target, String action, Node5 node, int startX, int startY, int x, int y) {
		HandleState.getInstance().drag(target, action, node, startX, startY, x, y);
	}
}
