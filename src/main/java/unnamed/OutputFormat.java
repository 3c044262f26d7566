package unnamed;

/** How the pages or records of an output file are laid out. */
public enum OutputFormat {
	UNDEFINED,
	VERTICALLY,
	HORIZONTALLY,
	SIZE_LIMIT,
	FLAT
}
