package unnamed;

/** The span of one record of a record file: its kind and the offsets of the start and end of its value. */
public class Span implements RecordLocation {

	private final Kind kind;
	private final long start;
	private final long end;

	public Span(Kind kind, long start, long end) {
		this.kind = kind;
		this.start = start;
		this.end = end;
	}

	@Override
	public Kind getKind() {
		return kind;
	}

	@Override
	public long getStart() {
		return start;
	}

	@Override
	public long getEnd() {
		return end;
	}

	@Override
	public String toString() {
		return kind + " " + start + "-" + end;
	}
}
