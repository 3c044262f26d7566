package unnamed;

/** The state of a page's image file: not complete yet, raw (as taken) or published. */
public enum FileKind {
	INCOMPLETE,
	RAW,
	PUBLISHED,
	/** A small image of the whole page. */
	PREVIEW,
	/** One of the page's tiles. */
	TILE
}
