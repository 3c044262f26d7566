package unnamed;

/** Guard values of the shape code (opaque flags read by their callers); 0 until set. */
public final class Grid {
	private static int threshold;
	private static int mode;

	private Grid() {
	}

	public static int getThreshold() {
		return threshold;
	}

	public static void setThreshold(int value) {
		threshold = value;
	}

	public static int getMode() {
		return mode;
	}

	public static void setMode(int value) {
		mode = value;
	}
}
