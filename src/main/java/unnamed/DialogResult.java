package unnamed;

import java.io.File;

/** The answer of a file dialog: whether it was approved, and the chosen file. */
public class DialogResult {

	private final boolean approved;
	private final File file;

	public DialogResult(boolean approved, File file) {
		this.approved = approved;
		this.file = file;
	}

	public boolean isApproved() {
		return approved;
	}

	public File getFile() {
		return file;
	}
}
