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
