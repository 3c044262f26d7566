package unnamed;

/** A typed option key (usually an enum constant) under which an {@link Accelerator} holds a value. */
public interface ItemType {

	String name();

	/** This key as a {@code facet} (a kind of key), or null when it is not one. */
	default <T> T getFacet(Class<T> facet) {
		return facet.isInstance(this) ? facet.cast(this) : null;
	}

	default <T> T unwrap(Class<T> facet) {
		return getFacet(facet);
	}

	/** Sets the value named {@code name} of {@code item} to {@code value}. */
	static void setValue(Item item, String name, String value) {
		item.setProperty(name, value, true);
	}
}
