package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** An entry of an entries file: a line "type;name" (a station or equipment to check against). */
public class ImportEntry {

	private final String type;
	private final String name;

	public ImportEntry(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/** The entries of {@code file}, one per line; a line that is no entry gives null, blank lines none. Empty when the file cannot be read. */
	public static List<ImportEntry> readAll(Path file) {
		List<ImportEntry> entries = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				if (line.isBlank())
					continue;
				String[] parts = line.split(";");
				entries.add(parts.length == 2 && !parts[0].isBlank() && !parts[1].isBlank() ? new ImportEntry(parts[0].trim(), parts[1].trim()) : null);
			}
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
		return entries;
	}
}
