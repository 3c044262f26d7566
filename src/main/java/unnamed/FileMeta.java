package unnamed;

/** What the import dialog knows of the types of files: which it can import and how their content is organised. */
public final class FileMeta {

	private FileMeta() {
	}

	/** The files whose format a handler registered with the file group reads: the dialog can remember its choice for them. */
	public static final FileFilter rememberChoiceFilter = file -> FileGroup.GROUP.findAssociation(ExtensionFileType.of(file)) != null;

	/** Whether files of {@code type} can be imported: a format of the program or a registered handler reads them. */
	public static boolean matchesType(ExtensionFileType type) {
		for (ExportFormat format : ExportFormat.values())
			if (format.matches(type))
				return true;
		return FileGroup.GROUP.findAssociation(type) != null;
	}

	/** Whether files of {@code format} hold a plain list of items rather than a hierarchy. */
	public static boolean isPlainType(RecursiveFileRule format) {
		return !format.isRecursive();
	}
}
