package unnamed;

/** The base of image sources; holds the shared guard counters (an obfuscation flag store). */
public class ImageBase {

	private static Counter[] counters;

	public static void setCounters(Counter[] counters) {
		ImageBase.counters = counters;
	}
}
