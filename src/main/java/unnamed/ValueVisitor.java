package unnamed;

/** Receives the named values of a sample row. */
@FunctionalInterface
public interface ValueVisitor {
	void visit(String name, Number value);
}
