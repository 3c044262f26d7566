package unnamed;

/** Makes names into file names: characters a file name may not hold become underscores. */
public class NameSanitizer {

	/** The sanitizer of project file names (extension of {@link Session#FILE_FILTER}). */
	public static final NameSanitizer DEFAULT = new NameSanitizer(Session.FILE_FILTER.getExtension());

	private final String extension;

	public NameSanitizer(String extension) {
		this.extension = extension;
	}

	/** {@code name} as a file name, with the extension when {@code withExtension}. */
	public String sanitize(String name, boolean withExtension) {
		String fileName = name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
		return withExtension ? fileName + "." + extension : fileName;
	}
}
