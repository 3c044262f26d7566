package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds SQL (MariaDB) from the table and column names it is handed and runs it on a {@link ConnectionManager}'s
 * connection in {@code database}; {@code columns} lists name, SQL type, name, SQL type, ... and a table is named
 * {@code schema.table} (just {@code table} for an empty schema).
 */
public class DbHelper {

	/** Creates the table, with primary key {@code key}, unless it exists. */
	public static boolean createTable(ConnectionManager mgr, String database, String schema, String table, String[] columns, String key) {
		return createTableWithKeys(mgr, database, schema, table, columns, new String[] { key });
	}

	/** Creates the table, with primary key {@code keys}, unless it exists. */
	public static boolean createTableWithKeys(ConnectionManager mgr, String database, String schema, String table, String[] columns,
			String[] keys) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name(schema, table)).append(" (");
		for (int i = 0; i < columns.length; i += 2)
			sql.append(quote(columns[i])).append(' ').append(columns[i + 1]).append(", ");
		sql.append("PRIMARY KEY (").append(list(List.of(keys), "")).append("))");
		return run(mgr, database, sql.toString());
	}

	/** Adds {@code column}, typed as in {@code columns}, to the table unless the table has it. */
	public static boolean updateTable(ConnectionManager mgr, String database, String schema, String table, String[] columns, String column) {
		for (int i = 0; i < columns.length; i += 2) {
			if (columns[i].equals(column))
				return run(mgr, database, "ALTER TABLE " + name(schema, table) + " ADD COLUMN IF NOT EXISTS " + quote(column) + " " + columns[i + 1]);
		}
		return false;
	}

	/** Inserts a row holding the values that {@code values} stores under the column names. */
	public static boolean insert(ConnectionManager mgr, String database, String table, String[] columns, PropertyStore values) {
		List<String> names = new ArrayList<>();
		List<Object> params = new ArrayList<>();
		for (int i = 0; i < columns.length; i += 2) {
			if (values.containsKey(columns[i])) {
				names.add(columns[i]);
				params.add(values.get(columns[i]));
			}
		}
		return run(mgr, database, "INSERT INTO " + quote(table) + " (" + list(names, "") + ") VALUES (" + marks(names.size()) + ")",
				params.toArray());
	}

	/** All rows of the table, the columns in the order of {@code columns}, sorted by {@code orderColumn}; null on failure. */
	public static ResultSet select(ConnectionManager mgr, String database, String schema, String table, String[] columns, boolean descending,
			String orderColumn) {
		return query(mgr, database, "SELECT " + list(names(columns), "") + " FROM " + name(schema, table) + " ORDER BY " + quote(orderColumn)
				+ (descending ? " DESC" : ""));
	}

	/** Inserts the rows of the workbook's first sheet: its first row names the columns, each later row is one record. */
	public static boolean importWorkbook(ConnectionManager mgr, String database, String schema, String table, String[] columns,
			XSSFWorkbook workbook) {
		Sheet sheet = workbook.getSheetAt(0);
		DataFormatter formatter = new DataFormatter();
		List<String> known = names(columns);
		Row header = sheet.getRow(sheet.getFirstRowNum());
		boolean ok = header != null;
		for (int r = sheet.getFirstRowNum() + 1; ok && r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			if (row == null)
				continue;
			List<String> names = new ArrayList<>();
			List<Object> params = new ArrayList<>();
			for (int c = header.getFirstCellNum(); c < header.getLastCellNum(); c++) {
				String column = formatter.formatCellValue(header.getCell(c));
				if (known.contains(column)) {
					names.add(column);
					params.add(formatter.formatCellValue(row.getCell(c)));
				}
			}
			ok = run(mgr, database, "INSERT INTO " + name(schema, table) + " (" + list(names, "") + ") VALUES (" + marks(names.size()) + ")",
					params.toArray());
		}
		return ok;
	}

	/** Creates the table with primary key {@code keys} unless it exists. */
	public static boolean execute(ConnectionManager mgr, String database, String schema, String table, String[] columns, String[] keys) {
		return createTableWithKeys(mgr, database, schema, table, columns, keys);
	}

	/** Creates the table with primary key {@code key} unless it exists. */
	public static boolean execute(ConnectionManager mgr, String database, String schema, String table, String[] columns, String key) {
		return createTable(mgr, database, schema, table, columns, key);
	}

	/** Adds {@code column} to the table unless the table has it. */
	public static boolean update(ConnectionManager mgr, String database, String schema, String table, String[] columns, String column) {
		return updateTable(mgr, database, schema, table, columns, column);
	}

	/** Inserts a row holding the values stored under the column names. */
	public static boolean execute(ConnectionManager mgr, String database, String table, String[] columns, PropertyStore values) {
		return insert(mgr, database, table, columns, values);
	}

	/** Inserts the rows of the workbook's first sheet. */
	public static boolean execute(ConnectionManager mgr, String database, String schema, String table, String[] columns, XSSFWorkbook workbook) {
		return importWorkbook(mgr, database, schema, table, columns, workbook);
	}

	/** Deletes the row whose {@code keyColumn} holds the value that {@code fields} stores under that name. */
	public static boolean execute(ConnectionManager mgr, String database, String table, String[] columns, String keyColumn, PropertyStore fields) {
		return run(mgr, database, "DELETE FROM " + quote(table) + " WHERE " + quote(keyColumn) + " = ?", fields.get(keyColumn));
	}

	/**
	 * The rows whose {@code column} holds {@code value} (bound as {@code type}), with, when {@code recursive}, the rows
	 * below them whose {@code column} holds the {@code keyColumn} of a row found; sorted by {@code keyColumn}; null on failure.
	 */
	public static ResultSet execute(ConnectionManager mgr, String database, String schema, String table, String[] columns, String column,
			Object value, ColumnType type, boolean recursive, String keyColumn) {
		String select = "SELECT " + list(names(columns), "") + " FROM " + name(schema, table) + " WHERE " + quote(column) + " = ?";
		String sql = !recursive ? select + " ORDER BY " + quote(keyColumn)
				: "WITH RECURSIVE found AS (" + select + " UNION ALL SELECT " + list(names(columns), "child.") + " FROM " + name(schema, table)
						+ " child JOIN found ON child." + quote(column) + " = found." + quote(keyColumn) + ") SELECT * FROM found ORDER BY "
						+ quote(keyColumn);
		try {
			PreparedStatement statement = mgr.getConnection(database).prepareStatement(sql);
			statement.setObject(1, value, type.sqlType);
			statement.closeOnCompletion();
			return statement.executeQuery();
		} catch (SQLException e) {
			Log.logger.error(e.getMessage() + " : " + sql);
			return null;
		}
	}

	/** Sets {@code fields} to {@code values} in the rows whose {@code keyColumn} is one of {@code keys}. */
	public static boolean execute(ConnectionManager mgr, String database, String schema, String table, String[] columns, String[] fields,
			String[] values, String keyColumn, String[] keys) {
		StringBuilder sql = new StringBuilder("UPDATE ").append(name(schema, table)).append(" SET ");
		for (int i = 0; i < fields.length; i++)
			sql.append(i == 0 ? "" : ", ").append(quote(fields[i])).append(" = ?");
		sql.append(" WHERE ").append(quote(keyColumn)).append(" IN (").append(marks(keys.length)).append(')');
		List<Object> params = new ArrayList<>(java.util.Arrays.asList(values));
		params.addAll(List.of(keys));
		return run(mgr, database, sql.toString(), params.toArray());
	}

	/** The row's values of the named {@code columns}, stored under the column names. */
	public static PropertyStore mapRow(ResultSet rs, String[] columns) {
		PropertyStore row = new PropertyStore();
		try {
			for (String column : names(columns))
				row.put(column, rs.getObject(column));
		} catch (SQLException e) {
			Log.logger.error(Log.describe(e));
		}
		return row;
	}

	private static boolean run(ConnectionManager mgr, String database, String sql, Object... params) {
		try (PreparedStatement statement = mgr.getConnection(database).prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				statement.setObject(i + 1, params[i]);
			statement.executeUpdate();
			return true;
		} catch (SQLException e) {
			Log.logger.error(e.getMessage() + " : " + sql);
			return false;
		}
	}

	private static ResultSet query(ConnectionManager mgr, String database, String sql) {
		try {
			java.sql.Statement statement = mgr.getStatement(database, QueryType.SIMPLE);
			statement.closeOnCompletion();
			return statement.executeQuery(sql);
		} catch (Exception e) {
			Log.logger.error(e.getMessage() + " : " + sql);
			return null;
		}
	}

	private static List<String> names(String[] columns) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < columns.length; i += 2)
			names.add(columns[i]);
		return names;
	}

	private static String list(List<String> names, String prefix) {
		StringBuilder text = new StringBuilder();
		for (String name : names)
			text.append(text.length() == 0 ? "" : ", ").append(prefix).append(quote(name));
		return text.toString();
	}

	private static String marks(int count) {
		return String.join(", ", java.util.Collections.nCopies(count, "?"));
	}

	private static String name(String schema, String table) {
		return schema == null || schema.isEmpty() ? quote(table) : quote(schema) + "." + quote(table);
	}

	private static String quote(String name) {
		return "`" + name.replace("`", "``") + "`";
	}
}
