package unnamed;

/** What a written table holds: the bytes of data it points to and its number of entries. */
public class Summary {

	public final long size;

	public final long count;

	public Summary(long size, long count) {
		this.size = size;
		this.count = count;
	}
}
