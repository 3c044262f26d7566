package unnamed;

/** A result of a preparse: an item read from a file, the group it was read into (or none) and its value. */
public class ParseResult2 {
	private final Group2 group;
	private final Item item;
	private Object value;

	public ParseResult2(Group2 group, Item item) {
		this.group = group;
		this.item = item;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
