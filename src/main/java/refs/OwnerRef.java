package refs;

/**
 * A reference to an object of type {@code T} held by an owner: the referenced object keeps the references it is
 * given, so that it knows which owners refer to it.
 */
public final class OwnerRef<T> {

	private final Object owner;

	private OwnerRef(Object owner) {
		this.owner = owner;
	}

	/** A new reference held by {@code owner}. */
	public static <T> OwnerRef<T> of(Object owner) {
		return new OwnerRef<>(owner);
	}

	public Object getOwner() {
		return owner;
	}
}
