package unnamed;

/** The statements a {@link ConnectionManager} hands out: a plain one, or one prepared from its SQL text. */
public enum QueryType implements StatementType {
	SIMPLE(null),
	/** Update of a record of DhQueries' table: id, name and group id, for the record of the id given last. */
	UPDATE_DE("UPDATE models SET id = ?, name = ?, groupId = ? WHERE id = ?");

	final String sql;

	QueryType(String sql) {
		this.sql = sql;
	}
}
