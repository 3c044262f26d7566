package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/** Keeps the JDBC connection to the database server named by the DB_URL, DB_USER and DB_PASSWORD settings and hands out statements on it. */
public class ConnectionManager {

	/** Whether every statement is committed as it runs (the default of the autosave-to-database setting). */
	public static boolean alwaysCommit = true;

	private static boolean disabled;
	private static boolean enabled;
	private static boolean active = true;

	private final String url = System.getenv("DB_URL");
	private final String user = System.getenv("DB_USER");
	private final String password = System.getenv("DB_PASSWORD");
	private Connection connection;

	public static boolean isDisabled() {
		return disabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isActive() {
		return active;
	}

	/** The open connection (opened on first use), working in {@code database} unless that is empty. */
	public synchronized Connection getConnection(String database) throws SQLException {
		if (url == null)
			throw new SQLException("DB_URL is not set");
		if (connection == null || connection.isClosed())
			connection = DriverManager.getConnection(url, user, password);
		connection.setAutoCommit(alwaysCommit);
		if (database != null && !database.isEmpty())
			connection.setCatalog(database);
		return connection;
	}

	/** A plain statement for {@link QueryType#SIMPLE}, else the prepared statement of the query type; null when the server can't be reached. */
	public Statement getStatement(String database, StatementFlag type) {
		try {
			Connection c = getConnection(database);
			return type == QueryType.SIMPLE ? c.createStatement() : c.prepareStatement(((QueryType) type).sql);
		} catch (SQLException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}
}
