package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Queries and reports over model items. */
public class ItemQuery {

	private static Counter[] counters = new Counter[0];

	/** The counters read as a guard by the report writers (safe value: non-null). */
	public static Counter[] getCounters() {
		return counters;
	}

	public static void setCounters(Counter[] value) {
		counters = value;
	}


	private static Counter[] all = new Counter[0];

	public static Counter[] getAll() {
		return all;
	}

	private Path identifier;
	private List<String> headers = List.of();
	private List<String[]> records = List.of();

	/** The table of the CSV file at {@code path}: its column names, and its rows, the first column naming an item. */
	public static ItemQuery fromPath(Path path) {
		CsvReader csv = CsvReader.open(path);
		ItemQuery query = new ItemQuery();
		query.identifier = path;
		query.headers = csv.readHeaders();
		query.records = List.of(csv.readRows());
		return query;
	}

	/** The file the table was read from. */
	public Path getIdentifier() {
		return identifier;
	}

	public List<String> getHeaders() {
		return headers;
	}

	public List<String[]> getRecords() {
		return records;
	}

	/** The item names of the rows (their first column; null for a row without one). */
	public List<String> getPoints() {
		List<String> names = new ArrayList<>(records.size());
		for (String[] record : records)
			names.add(record.length == 0 || record[0].isBlank() ? null : record[0].trim());
		return names;
	}

	/** The number of rows. */
	public int getPointCount() {
		return records.size();
	}

	/** Writes one line per node to {@code file}; false (logged) when it can't be written. */
	public static boolean save(Path file, List<? extends BaseNode> nodes, Component3 owner) {
		List<String> lines = new ArrayList<>(nodes.size());
		for (BaseNode node : nodes) {
			lines.add(String.valueOf(node));
		}
		try {
			Files.write(file, lines, StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.format(e));
			return false;
		}
	}
}
