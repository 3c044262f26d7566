package unnamed;

/** A guard level read as a flag by the schedule classes (an opaque store): 0 until raised. */
public class Guard {
	private static int level;

	public static int level() {
		return level;
	}
}
