package unnamed;

/** The columns of a file table: the file's name, its type and its status (progress or state). */
public enum FileColumn {
	NAME, FILETYPE, STATUS;

	/** The column's index in the table. */
	public int getIndex() {
		return ordinal();
	}
}
