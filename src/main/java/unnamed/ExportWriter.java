package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Writes items of the main window to export files: a line per item, its values separated by tabs. */
public class ExportWriter {

	/** The value of {@code column} of {@code node}: its name, kind or category, else its attribute of that name. */
	private static String valueOf(Node4 node, String column) {
		switch (column) {
			case "name":
				return node.getName();
			case "kind":
				return node.getKind();
			case "category":
				return String.valueOf(node.getCategory());
			default:
				return node.getAttributes().getString(column, "");
		}
	}

	private static List<String> lines(List<Node4> entities, String[] columns) {
		List<String> lines = new ArrayList<>();
		lines.add(String.join("\t", columns));
		for (Node4 node : entities) {
			List<String> values = new ArrayList<>();
			for (String column : columns)
				values.add(valueOf(node, column));
			lines.add(String.join("\t", values));
		}
		return lines;
	}

	/**
	 * Writes {@code entities} (their name, kind and category) into {@code exportFile}, the dated name of
	 * {@code rawFile}: the log of the export, or the error met.
	 */
	public static String write(List<Node4> entities, String rawFile, String exportFile) {
		try {
			Files.write(Paths.get(exportFile), lines(entities, RenderSettings.itemTableNames), StandardCharsets.UTF_8);
			return entities.size() + " -> " + exportFile;
		} catch (IOException e) {
			return e.toString();
		}
	}

	/**
	 * Writes the columns {@code columns} of {@code entities} into {@code file}; with an {@code archive} name, a copy
	 * goes into that folder beside the file. Whether it was written.
	 */
	public static boolean write(List<Node4> entities, String[] columns, String file, String archive) {
		try {
			Path path = Paths.get(file);
			Files.write(path, lines(entities, columns), StandardCharsets.UTF_8);
			if (archive != null && !archive.isEmpty()) {
				Path dir = path.toAbsolutePath().getParent().resolve(archive);
				Files.createDirectories(dir);
				Files.copy(path, dir.resolve(path.getFileName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(e.toString());
			return false;
		}
	}
}
