package unnamed;

/** The kind of statement that a {@link ConnectionManager} hands out. */
public interface StatementType extends StatementFlag {
}
