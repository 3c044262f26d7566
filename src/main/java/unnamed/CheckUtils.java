package unnamed;

/** Helpers of the import checks. */
public class CheckUtils {

	/** The candidate of {@code catalog} named by the locator {@code name}, or null. */
	public static Candidate2 resolve(String name, Catalog catalog) {
		return catalog.findByName(name, "");
	}
}
