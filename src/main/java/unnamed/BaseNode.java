package unnamed;

/** A model node with named properties; a read-only node refuses edits. */
public interface BaseNode {
	Object getProperty(String key);

	void setProperty(String key, Object value, boolean allowDuplicates);

	boolean isReadOnly();
}
