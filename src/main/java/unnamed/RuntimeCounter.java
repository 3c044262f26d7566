package unnamed;

/** A runtime counter (an opaque guard store, starting at 0). */
public class RuntimeCounter {

	private static int count;

	public static int get() {
		return count;
	}

	public static void set(int count) {
		RuntimeCounter.count = count;
	}
}
