package unnamed;

import java.sql.Types;

/** The SQL type under which a value is bound to a statement. */
public enum ColumnType {
	INT(Types.INTEGER);

	final int sqlType;

	ColumnType(int sqlType) {
		this.sqlType = sqlType;
	}
}
