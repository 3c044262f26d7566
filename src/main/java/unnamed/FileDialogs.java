package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** File chooser dialogs of the application. */
public class FileDialogs {

	/**
	 * Shows a modal file chooser for {@code mode} in {@code dir}, proposing {@code name} and offering the (non-empty)
	 * {@code extensions}; its answer.
	 */
	public static DialogResult show(DialogMode mode, File dir, String name, List<String> extensions) {
		FileChooser chooser = new FileChooser(dir);
		chooser.setSelectedFile(new File(dir, name));
		String[] named = extensions.stream().filter(e -> !e.isEmpty()).toArray(String[]::new);
		if (named.length > 0)
			chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", named), named));
		int option = mode == DialogMode.SAVE_ONE ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
		return new DialogResult(option == JFileChooser.APPROVE_OPTION, chooser.getSelectedFile());
	}
}
