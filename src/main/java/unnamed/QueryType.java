package unnamed;

/** The statements a {@link ConnectionManager} hands out: a plain one, or one prepared from its SQL text. */
public enum QueryType implements StatementType {
	SIMPLE(null),
	/** Update of a record of DhQueries' table; its text was lost with DhQueries' table and column names. */
	UPDATE_DE("");

	final String sql;

	QueryType(String sql) {
		this.sql = sql;
	}
}
