package unnamed;

/** Counts how often a feature of the menus was used. */
public final class UsageCounter {

	private static int count;

	private UsageCounter() {
	}

	public static int getCount() {
		return count;
	}

	public static void setCount(int count) {
		UsageCounter.count = count;
	}
}
