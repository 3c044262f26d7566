package unnamed;

/** The columns of an entry table (active, id, name, X, Y, Z, comment, edit mode), each at its index in the model. */
public enum Columns {
	activeColumn, idColumn, nameColumn, XColumn, YColumn, ZColumn, commentColumn, editModeColumn;

	private static String key = "";

	/** The column's index in the entry table model. */
	public int getIndex() {
		return ordinal();
	}

	/** Guard value (safe: non-null). */
	public static String getKey() {
		return key;
	}
}
