package unnamed;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/** Parses configuration files ("key=value" lines) and configuration values (numbers, colours). */
public final class ConfigParser {

	private ConfigParser() {
	}

	/**
	 * The "key=value" (or "key: value") entries of configuration file {@code id}, in file order; blank lines and lines
	 * starting with '#' are skipped.
	 */
	public static Map<String, String> load(String id) throws FileNotFoundException {
		Path path = Paths.get(id);
		if (!Files.isRegularFile(path))
			throw new FileNotFoundException(id);
		Map<String, String> result = new LinkedHashMap<>();
		try {
			for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
				String t = line.trim();
				if (t.isEmpty() || t.startsWith("#"))
					continue;
				int eq = t.indexOf('=');
				int colon = t.indexOf(':');
				int sep = eq < 0 ? colon : (colon < 0 ? eq : Math.min(eq, colon));
				if (sep > 0)
					result.put(t.substring(0, sep).trim(), t.substring(sep + 1).trim());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return result;
	}

	/** Reads the entries of {@code file} (see {@link #load}) into {@code store}; null, or the error text when it can't be read. */
	public static String parseFile(java.io.File file, PropertyStore store) {
		try {
			load(file.getPath()).forEach(store::put);
			return null;
		} catch (FileNotFoundException | UncheckedIOException e) {
			return e.getMessage();
		}
	}

	/** A colour given as "#RRGGBB"/"0xRRGGBB" or as 3 or 4 integer components 0..255 separated by commas or spaces. */
	/** The node names of {@code s}, separated by commas. */
	public static java.util.List<String> parseNodes(String s) {
		java.util.List<String> nodes = new java.util.ArrayList<>();
		for (String part : s.split(","))
			if (!part.trim().isEmpty())
				nodes.add(part.trim());
		return nodes;
	}

	/** The tree of {@code s}: entries "parent=child,child" separated by semicolons, as each parent's children. */
	public static Map<String, java.util.List<String>> parseTree(String s) {
		Map<String, java.util.List<String>> tree = new java.util.LinkedHashMap<>();
		if (s == null)
			return tree;
		for (String entry : s.split(";")) {
			String[] parts = entry.split("=", 2);
			if (!parts[0].trim().isEmpty())
				tree.put(parts[0].trim(), parts.length > 1 ? parseNodes(parts[1]) : new java.util.ArrayList<>());
		}
		return tree;
	}

	public static Color parseColor(String s) {
		String t = s.trim();
		if (t.startsWith("#") || t.toLowerCase().startsWith("0x"))
			return Color.decode(t);
		String[] p = t.split("[,;\\s]+");
		int r = Integer.parseInt(p[0]), g = Integer.parseInt(p[1]), b = Integer.parseInt(p[2]);
		return p.length > 3 ? new Color(r, g, b, Integer.parseInt(p[3])) : new Color(r, g, b);
	}

	/** The number in {@code s}: a Long for integers, else a Double; throws NumberFormatException on bad text. */
	public static Number parseNumber(String s) {
		if (s == null)
			throw new NumberFormatException();
		String t = s.trim();
		try {
			return Long.valueOf(t);
		} catch (NumberFormatException e) {
			return Double.valueOf(t);
		}
	}

	/** The number in {@code s}, or {@code def} when it is not a number. */
	public static Number parse(String s, double def) {
		try {
			return parseNumber(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static Integer parseInteger(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return def;
		}
	}

	public static Double parseDouble(String s, double def) {
		try {
			return Double.valueOf(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return def;
		}
	}

	/** The items joined by {@code separator}, between {@code prefix} and {@code suffix}. */
	public static String join(java.util.List<String> items, String separator, String prefix, String suffix) {
		return prefix + String.join(separator, items) + suffix;
	}

	/** The number in {@code s}; throws NumberFormatException on bad text and IllegalArgumentException outside {@code min}..{@code max}. */
	public static Number parseBounded(String s, double min, double max) {
		Number value = parseNumber(s);
		if (value.doubleValue() < min || value.doubleValue() > max)
			throw new IllegalArgumentException(s);
		return value;
	}

}
