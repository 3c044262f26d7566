package unnamed;

/** Rendering configuration: the current level-of-detail mode. */
public class RenderConfig {
	private static RenderMode2 mode = RenderMode2.BOUNDING_BOX_INTERSECTS_FRUSTUM;

	public static RenderMode2 getMode() {
		return mode;
	}
}
