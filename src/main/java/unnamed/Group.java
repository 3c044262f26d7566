package unnamed;

/** A group of rules whose values its inner evaluator gives. */
public class Group {
	private final Evaluator<?> inner;

	public Group(Evaluator<?> inner) {
		this.inner = inner;
	}

	public Evaluator<?> getInner() {
		return inner;
	}
}
