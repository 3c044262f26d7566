package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/** The program's file chooser. */
public class FileChooser extends IconFileChooser {
	private static final long serialVersionUID = 1L;

	public FileChooser() {
	}

	public FileChooser(File directory) {
		setCurrentDirectory(directory);
	}

	/**
	 * Asks for a file (or folder, by selection mode) in the directory, proposing the name and offering the file types; a
	 * typed name without the chosen type's extension gets it. Null when cancelled. A save opens in the directory, made if missing.
	 */
	public static Path choosePath(String title, Path directory, String name, Component parent, int selectionMode,
			List<FileType> types, boolean save) {
		if (save)
			directory.toFile().mkdirs();
		FileChooser chooser = new FileChooser(directory.toFile());
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(selectionMode);
		chooser.setSelectedFile(new File(directory.toFile(), name));
		for (FileType type : types) {
			chooser.addChoosableFileFilter(new FileNameExtensionFilter(type.name(), type.getExtension().substring(1)));
		}
		if (!types.isEmpty()) {
			chooser.setFileFilter(chooser.getChoosableFileFilters()[1]);
		}
		int result = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
		if (result != APPROVE_OPTION) {
			return null;
		}
		File file = chooser.getSelectedFile();
		FileFilter filter = chooser.getFileFilter();
		if (filter instanceof FileNameExtensionFilter && !filter.accept(file)) {
			file = new File(file.getPath() + "." + ((FileNameExtensionFilter) filter).getExtensions()[0]);
		}
		return file.toPath();
	}

	/** Asks for a folder titled {@code title}, starting in {@code directory}, over {@code parent}; null when cancelled. */
	public static Path chooseDirectory(String title, Path directory, Component parent) {
		FileChooser chooser = new FileChooser(directory == null ? null : directory.toFile());
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(DIRECTORIES_ONLY);
		return chooser.showOpenDialog(parent) == APPROVE_OPTION ? chooser.getSelectedFile().toPath() : null;
	}

	/** Opens folder {@code dir} in the desktop's file browser, where there is one. */
	public static void open(java.io.File dir) {
		if (!java.awt.Desktop.isDesktopSupported() || !java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.OPEN))
			return;
		try {
			java.awt.Desktop.getDesktop().open(dir);
		} catch (java.io.IOException e) {
			Log.logger.warn(Log.format(e));
		}
	}
}
