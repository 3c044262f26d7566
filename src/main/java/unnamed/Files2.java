package unnamed;

/** File name helpers. */
public class Files2 {

	/** {@code name} without {@code suffix} at its end; unchanged if it does not end with it. */
	public static String stripSuffix(String name, String suffix) {
		return name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
	}
}
