package unnamed;

/** Stages of rendering a frame. */
public enum RenderStage {
	PRE_RENDER,
	POST_RENDER;

	/** Guard state of the views (set: true); a view saves it with {@link #saveState()} and puts it back with {@code setState(!saved)}. */
	private static boolean state = true;

	/** Guard value (safe: false). */
	public static boolean saveState() {
		return !state;
	}

	/** Guard value (safe: true). */
	public static boolean loadState() {
		return state;
	}

	public static void setState(boolean value) {
		state = value;
	}
}
