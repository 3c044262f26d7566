package unnamed;

/** The columns of the table of tracked project files, and what each shows of an entry. */
public enum ImportColumn {
	selectionColumn, stateColumn, fileNameColumn, nameColumn, originColumn, dateColumn, idColumn, chargeColumn,
	projectNameColumn, projectIdColumn, initialStateColumn, originUserColumn, originDateColumn, importedIdColumn,
	filteredColumn, refreshColumn, ignoredColumn;

	public int getIndex() {
		return ordinal();
	}

	/** The value this column shows for {@code entry}. */
	public Object valueOf(FileEntry2 entry) {
		switch (this) {
		case selectionColumn:
			return entry.isFlagged();
		case stateColumn:
			return entry.getStatus();
		case fileNameColumn:
			return entry.getPath();
		case nameColumn:
			return entry.getName();
		case originColumn:
			return entry.getOrigin();
		case dateColumn:
			return entry.getTimestamp();
		case initialStateColumn:
			return entry.getState();
		case originUserColumn:
			return entry.getAuthor();
		case originDateColumn:
			return entry.getCreatedDate();
		case filteredColumn:
			return entry.isHidden();
		case ignoredColumn:
			return entry.isIgnored();
		default:
			return null;
		}
	}
}
