package unnamed;

/** The state of a panorama's pages: as scanned, or patched. */
public enum PageStatus {
	ORIGINAL,
	PATCH;

	/** The folder name of the pages in this state. */
	public String getFolderName() {
		return name().toLowerCase(java.util.Locale.ROOT);
	}
}
