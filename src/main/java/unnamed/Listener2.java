package unnamed;

/** A script hook of a node or an item: whether it is available, and the text of a property looked up by name. */
public interface Listener2 {
	boolean isAvailable();

	Object lookupText(String name);
}
