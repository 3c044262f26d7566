package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/** The standard dialogs, shown over a parent window. */
public class Dialogs {

	private final Component parent;

	public Dialogs(Component parent) {
		this.parent = parent;
	}

	public FileChooser fileChooser() {
		return new FileChooser();
	}

	/** A file chooser: files, folders or both ({@link JFileChooser} selection modes). */
	public class FileChooser {
		private final JFileChooser chooser = new JFileChooser();

		public FileChooser setMode(int mode) {
			chooser.setFileSelectionMode(mode);
			return this;
		}

		/** Shows the chooser; the file chosen, or null when cancelled. */
		public File open() {
			return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
		}
	}
}
