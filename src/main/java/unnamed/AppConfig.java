package unnamed;

/** The program's configuration values read at start. */
public class AppConfig {

	/** The preset values a row of the main tree can be set to (blank entries are skipped). */
	public static String[] presetValues = new String[0];
}
