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

	/**
	 * Shows a modal file chooser for {@code mode} in {@code initial} (a folder, or a file proposed in its folder;
	 * null: the last folder), offering {@code filters} with {@code selected} chosen; its answer: the chosen files and
	 * filter. {@code name} is proposed as the file name when set; {@code title} titles the chooser when given.
	 */
	public static DialogResult show(DialogMode mode, File initial, String name, List<javafx.stage.FileChooser.ExtensionFilter> filters,
			javafx.stage.FileChooser.ExtensionFilter selected, Messages title) {
		FileChooser chooser = new FileChooser(initial == null || initial.isDirectory() ? initial : initial.getParentFile());
		if (initial != null && initial.isFile())
			chooser.setSelectedFile(initial);
		if (name != null && !name.isEmpty())
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
		if (title != null)
			chooser.setDialogTitle(title.toString());
		chooser.setMultiSelectionEnabled(mode == DialogMode.OPEN_MULTIPLE);
		java.util.Map<javax.swing.filechooser.FileFilter, javafx.stage.FileChooser.ExtensionFilter> chosen = new java.util.HashMap<>();
		for (javafx.stage.FileChooser.ExtensionFilter filter : filters == null ? List.<javafx.stage.FileChooser.ExtensionFilter>of() : filters) {
			String[] extensions = filter.getExtensions().stream().map(e -> e.substring(e.lastIndexOf('.') + 1)).filter(e -> !e.equals("*")).toArray(String[]::new);
			javax.swing.filechooser.FileFilter swing = extensions.length == 0 ? chooser.getAcceptAllFileFilter()
					: new FileNameExtensionFilter(filter.getDescription(), extensions);
			chosen.put(swing, filter);
			if (swing != chooser.getAcceptAllFileFilter())
				chooser.addChoosableFileFilter(swing);
			if (filter == selected)
				chooser.setFileFilter(swing);
		}
		int option = mode == DialogMode.SAVE_ONE ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
		List<File> files = option != JFileChooser.APPROVE_OPTION ? List.of()
				: chooser.isMultiSelectionEnabled() ? List.of(chooser.getSelectedFiles()) : List.of(chooser.getSelectedFile());
		return new DialogResult(option == JFileChooser.APPROVE_OPTION && !files.isEmpty(), files, chosen.get(chooser.getFileFilter()));
	}

	/** As {@link #show(DialogMode, File, String, List, javafx.stage.FileChooser.ExtensionFilter, Messages)}, proposing the file name of {@code source} (null: none). */
	public static DialogResult show(DialogMode mode, File initial, java.nio.file.Path source, List<javafx.stage.FileChooser.ExtensionFilter> filters,
			javafx.stage.FileChooser.ExtensionFilter selected, Messages title) {
		return show(mode, initial, source == null ? null : source.getFileName().toString(), filters, selected, title);
	}

	/** Shows a modal file chooser for {@code mode} in {@code dir} (null: the last folder) offering {@code filters}. */
	public static DialogResult open(DialogMode mode, File dir, List<javafx.stage.FileChooser.ExtensionFilter> filters) {
		return show(mode, dir, (String) null, filters, null, null);
	}
}
