package unnamed;

import java.util.List;

/**
 * The file formats documents are exported to and loaded from; each has a file extension (without the dot). The ones
 * whose extension was lost read it as "". Files in no known format are {@link AppStates#UNSUPPORTED}.
 */
public enum ExportFormat implements RecursiveFileRule {
	CSV("csv"),
	MSZ("msz"),
	VSZ("vsz"),
	ATT("att"),
	OBJ("obj"),
	RVM("rvm"),
	DATAL("");

	private final String extension;

	ExportFormat(String extension) {
		this.extension = extension;
	}

	/** Adds the format's extension (with its dot when {@code dotted}) to {@code extensions} and its name to {@code names}. */
	public void listExtensions(boolean dotted, List<String> extensions, List<String> names) {
		extensions.add(dotted ? "." + extension : extension);
		names.add(name());
	}

	/** Whether {@code filter} is this format's type of files. */
	public boolean matches(FileFilter2 filter) {
		return !extension.isEmpty() && extension.equalsIgnoreCase(filter.getExtensionPattern());
	}

	/** Whether {@code file} is of this format: its extension is the format's. */
	public boolean matches(java.io.File file) {
		return matches(ExtensionFileType.of(file));
	}

	/** Names the files of the format. */
	public FileNamer getNamer() {
		return new FileNamer(extension, ordinal());
	}

	/** Loads the document in this format: attribute (ATT), data listing (DATAL), OBJ and RVM files; other formats have no loader. */
	@Override
	public Group2 load(DocumentLoader document) throws Exception {
		if (this == ATT)
			return AttachmentLoader.load(document);
		if (this == DATAL)
			return DataLoader.load(document);
		if (this == OBJ)
			return new SceneImporter(document.getParent(), null).importScene(document);
		if (this == RVM)
			return Pipeline.execute(document);
		return RecursiveFileRule.super.load(document);
	}

	/** Exported files are written: no format is read-only. */
	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public FileGroup getLocation() {
		return FileGroup.GROUP;
	}
}
