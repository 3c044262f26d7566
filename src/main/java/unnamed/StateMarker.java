package unnamed;

/** Holder of a marker guard read by the table code. */
public class StateMarker {
	private static String marker;

	public static String get() {
		return marker;
	}
}
