package unnamed;

/** An item the session works on, kept in a file. */
public interface SessionItem {

	/** The file of the item, or null. */
	java.nio.file.Path getPath();
}
