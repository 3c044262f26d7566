package unnamed;

/** Debug switches of the program. */
public class DebugFlags {

	private static boolean enabled;

	/** Debug switch of the demolition edit buttons. */
	public static final Flag DEMOL_EDIT = new Flag();

	/** Debug switch of the collision settings. */
	public static final Flag COLLISION = new Flag();

	/** Debug switch of the plug-in loader (also loads the debug plug-in files). */
	public static final Flag DebugMode = new Flag();

	/** Debug switch of the viewport tracking (SimpleViewer turns it on). */
	public static final Flag Viewport = new Flag();

	/** One debug switch, off unless the program turns it on. */
	public static class Flag {
		private boolean on;

		public boolean isEnabled() {
			return on;
		}

		public void enable(boolean on) {
			this.on = on;
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
