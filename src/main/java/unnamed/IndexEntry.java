package unnamed;

/** An entry of a spatial index file: the id stored for a file name, and the name of its source. */
public class IndexEntry {

	public final int id;
	public final String source;

	public IndexEntry(int id, String source) {
		this.id = id;
		this.source = source;
	}
}
