package unnamed;

/** A resource for try-with-resources whose close() throws no checked exception. */
public interface AutoCloseableLike extends AutoCloseable {
	@Override
	void close();
}
