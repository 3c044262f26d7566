package unnamed;

import java.util.List;

/** The file formats items are exported in; each has a file extension (a lost text: it reads as ""). */
public enum ExportFormat implements RecursiveFileRule {
	CSV(""),
	MSZ("");

	private final String extension;

	ExportFormat(String extension) {
		this.extension = extension;
	}

	/** Adds the format's extension (with its dot when {@code dotted}) to {@code extensions} and its name to {@code names}. */
	public void listExtensions(boolean dotted, List<String> extensions, List<String> names) {
		extensions.add(dotted ? "." + extension : extension);
		names.add(name());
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
