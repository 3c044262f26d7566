package unnamed;

import java.util.List;
import java.util.stream.Collectors;

/** Formats the lines of a report section: the count of failed checks, a source name, its line numbers. */
public class CategoryLabel {

	public static String formatCount(int count) {
		return count + "\n";
	}

	public static String formatSource(String source) {
		return source + "\n";
	}

	public static String formatLines(List<Integer> lines) {
		return lines.stream().map(String::valueOf).collect(Collectors.joining(", ")) + "\n";
	}
}
