package unnamed;

/** An option that qualifies a statement. */
public interface StatementFlag {
}
