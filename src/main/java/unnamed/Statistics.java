package unnamed;

/** The counters read as a flag by the tab tree nodes (an opaque store): none until set. */
public class Statistics {
	private static Counter[] counters;

	public static Counter[] getCounters() {
		return counters;
	}
}
