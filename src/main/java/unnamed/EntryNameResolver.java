package unnamed;

/** Describes tracked project files for notices. */
public interface EntryNameResolver {

	/** What to tell of {@code entry}, or null to leave it to the caller. */
	String getDescription(FileEntry2 entry);
}
