package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A table read from a CSV file: the first line holds the column names, each further line a row; values are split at
 * commas, a value in double quotes may hold commas and doubled quotes.
 */
public class CsvReader {
	private final List<String> headers;
	private final String[][] rows;

	private CsvReader(List<String> headers, String[][] rows) {
		this.headers = headers;
		this.rows = rows;
	}

	/** The table of {@code file}; an empty one (logged) when it can't be read. */
	public static CsvReader open(Path file) {
		List<String> lines;
		try {
			lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			lines = List.of();
		}
		lines = lines.stream().filter(l -> !l.isBlank()).toList();
		List<String> headers = lines.isEmpty() ? List.of() : List.of(split(lines.get(0)));
		String[][] rows = new String[Math.max(0, lines.size() - 1)][];
		for (int i = 1; i < lines.size(); i++)
			rows[i - 1] = split(lines.get(i));
		return new CsvReader(headers, rows);
	}

	public List<String> readHeaders() {
		return headers;
	}

	public String[][] readRows() {
		return rows;
	}

	private static String[] split(String line) {
		List<String> values = new ArrayList<>();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
				value.append('"');
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if (c == ',' && !quoted) {
				values.add(value.toString());
				value.setLength(0);
			} else {
				value.append(c);
			}
		}
		values.add(value.toString());
		return values.toArray(new String[0]);
	}
}
