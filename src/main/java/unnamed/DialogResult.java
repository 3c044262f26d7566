package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** The answer of a file dialog: whether it was approved, the chosen files and the filter chosen with them. */
public class DialogResult {

	private final boolean approved;
	private final File file;
	private final List<File> files;
	private final ExtensionFilter filter;

	public DialogResult(boolean approved, File file) {
		this(approved, file == null ? List.of() : List.of(file), null);
	}

	/** The answer choosing {@code files} (the first is the file) with {@code filter} (null: none). */
	public DialogResult(boolean approved, List<File> files, ExtensionFilter filter) {
		this.approved = approved;
		this.files = files;
		this.file = files.isEmpty() ? null : files.get(0);
		this.filter = filter;
	}

	public boolean isApproved() {
		return approved;
	}

	public File getFile() {
		return file;
	}

	/** The chosen files (empty when none). */
	public List<File> getFiles() {
		return files;
	}

	/** The filter chosen with the files, or null. */
	public ExtensionFilter getFilter() {
		return filter;
	}
}
