package unnamed;

/** Source of pages; holds the counters that callers read as a flag (an opaque guard, safe: non-null). */
public class PageSource {
	private static Counter[] counters = new Counter[0];

	public static Counter[] getCounters() {
		return counters;
	}
}
