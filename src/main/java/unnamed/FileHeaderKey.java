package unnamed;

/** The expected column names of an import file's header, in their order (only {@code path} is known by name). */
public enum FileHeaderKey {
	path
}
