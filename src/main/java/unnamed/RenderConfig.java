package unnamed;

/** Rendering configuration: the current level-of-detail mode. */
public class RenderConfig {
	private static RenderMode2 mode = RenderMode2.BOUNDING_BOX_INTERSECTS_FRUSTUM;

	private final Node5 host;
	private final Transforms surface;
	private final double load;
	private final RenderMode2 passMode;

	private RenderConfig(Node5 host, Transforms surface, double load, RenderMode2 passMode) {
		this.host = host;
		this.surface = surface;
		this.load = load;
		this.passMode = passMode;
	}

	/**
	 * The configuration of one pass over {@code host}: for {@code surface} (null: all), with the load and mode given,
	 * or those of {@code base} when it is given.
	 */
	public static RenderConfig create(RenderConfig base, Node5 host, Transforms surface, double load, RenderMode2 mode) {
		return base != null ? new RenderConfig(host, surface, base.load, base.passMode)
				: new RenderConfig(host, surface, load, mode);
	}

	private static double inflate;

	/** How much the bounds of the nodes are widened before they are culled (a fraction of their size). */
	public static double getInflate() {
		return inflate;
	}

	public static void setInflate(double value) {
		inflate = value;
	}

	public static RenderMode2 getMode() {
		return mode;
	}
}
