package unnamed;

/** The sections a loader logs its messages under: reading the input, and running the import. */
public final class LogCategory {
	public static final String sectionOne = "Input";
	public static final String sectionTwo = "Import";

	private LogCategory() {
	}
}
