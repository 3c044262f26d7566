/*
 * Parses semicolon-separated "key=value" configuration text into lists and PropertyStore maps. Key
 * words come from a table built once at class load. Several of its entries are fixed, for example
 * 5 = "name", 11 and 24 = "title", 23 = "width", 12 = "properties". build (or fromNode, which
 * reads the four texts out of a node map) runs the list, properties, nodes and tree texts through
 * their parsers. It stores each result under its own key in one map. Column helpers fill maps
 * keyed by column name from the UI defaults or from AppConfig.rawConfig.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class StringTables {

	/**
	 * Declared before the key constants so it is filled by the time their static initializers
	 * index into it.
	 */
	private static final String[] stringTable = decodeTable();

	/**
	 * Entries 16, 17 and 9 are not among the fixed assignments in decodeTable, so these keys hold
	 * whatever the decoding step produced.
	 */
	public static final String VALUE_KEY = stringTable[16];
	public static final String NAME_KEY = stringTable[17];
	public static final String TYPE_KEY = stringTable[9];

	// Unpacks the encoded lookup keys: the first block with key 127, the second with key 1.
	private static String[] decodeTable() {
		final String[] table = new String[26];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int partLength = 25;
		int key = 127;
		boolean lastBlob = false;
		int pos = -1;
		// Every slot starts as a non-null string, so entries left unwritten by the loop and by the
		// fixed assignments are never null.
		java.util.Arrays.fill(table, "");

		while (blobLength > 0) {
			// pos starts at -1, so this lands on the part's first char. On later parts it steps
			// past the length char read below.
			pos++;
			final String part = blob.substring(pos, pos + partLength);
			table[count++] = decode(part, key);

			pos += partLength;
			if (pos < blobLength) {
				// The char right after each part gives the length of the next part.
				partLength = blob.charAt(pos);
				continue;
			}

			if (lastBlob)
				break;

			// After the first blob, switches once to the second blob and key. After the second
			// blob the loop ends.
			blob = "";
			blobLength = "".length();
			partLength = 6;
			key = 1;
			pos = -1;
			lastBlob = true;
		}

		// These fixed values replace whatever decoding put in the same slots. Entries 9, 16, 17
		// and 22 are left as decoded.
		table[0] = "nodes";
		table[1] = "tree";
		table[2] = "parent";
		table[3] = "properties";
		table[4] = "=";
		table[5] = "name";
		table[6] = "properties";
		table[7] = "nodes";
		table[8] = "name";
		table[10] = "properties";
		table[11] = "title";
		table[12] = "properties";
		table[13] = "name";
		table[14] = "list";
		table[15] = "name";
		table[18] = "tree";
		table[19] = "list";
		table[20] = "properties";
		table[21] = "name";
		table[23] = "width";
		table[24] = "title";
		table[25] = "parent";
		return table;
	}

	private static String decode(final String part, final int key) {
		// Same seven-step XOR cycle as the flavor decoder, with the caller's key in place of 83.
		final char[] chars = part.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 7) {
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 116;
					break;
				case 4:
					mask = 94;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}

		return new String(chars).intern();
	}

	private StringTables() {

	}

	/** The text colour of each column named in {@code columns}: the table's foreground. */
	public static PropertyStore columnColors(final String[] columns) {
		PropertyStore colors = new PropertyStore();
		for (String column : columns)
			colors.put(column, javax.swing.UIManager.getColor("Table.foreground"));
		return colors;
	}

	/** The heading of each column named in {@code columns} (property paths): the last name of its path. */
	public static PropertyStore headings(final String[] columns) {
		PropertyStore headings = new PropertyStore();
		for (String column : columns)
			headings.put(column, column.substring(column.lastIndexOf('.') + 1));
		return headings;
	}

	public static List<String> collectPrefixed(final String[] strings) {
		final List<String> col = new ArrayList<String>();

		for (int u = 0; u < strings.length; u++) {
			// Tabs are dropped and each entry is split on ';'. Only the text after the first '='
			// is the value, with later '=' signs joined back. For example, "title = a=b" gives
			// "a=b". "title=" splits to one element and is skipped.
			final String string1 = strings[u].replace("\t", "").trim();
			final String[] nodes = string1.split(";");

			for (int i = 0; i < nodes.length; i++) {
				final String part = nodes[i].trim();
				final String[] key_value = part.split("=");

				if (key_value.length >= 2) {
					final String key = key_value[0].trim();
					String value = key_value[1];

					if (key_value.length > 2) {
						for (int i2 = 2; i2 < key_value.length; i2++)
							value += "=" + key_value[i2];
					}
					value = value.trim();
					// Only "title" entries are kept. The value is looked up as a message key under
					// the table's prefix, and the raw value is used when no such message exists.
					if (stringTable[24].equals(
							key)) {
						final String part_ = stringTable[22] + value;
						if (Messages.isKey(part_)) {
							col.add(new Messages(part_).toString());
						} else {
							col.add(value);
						}
					}
				}
			}
		}

		return col;
	}

	public static List<String> collectValues(final String[] strings) {
		final List<String> col = new ArrayList<String>();

		for (int u = 0; u < strings.length; u++) {
			final String string1 = strings[u].replace("\t", "").trim();
			final String[] nodes = string1.split(";");

			for (int i = 0; i < nodes.length; i++) {
				final String part = nodes[i].trim();
				final String[] key_value = part.split("=");

				if (key_value.length >= 2) {
					final String key = key_value[0].trim();
					final StringBuilder sb = new StringBuilder();
					sb.append(key_value[1]);

					if (key_value.length > 2) {
						for (int i2 = 2; i2 < key_value.length; i2++)
							sb.append("=" + key_value[i2]);
					}
					final String value = sb.toString().trim();
					// Keeps the values of "name" entries in order of appearance. For example,
					// "name=Id; title=X" yields "Id".
					if (stringTable[5].equals(
							key)) {
						col.add(value);
					}
				}
			}
		}

		return col;
	}

	public static String[] collectValueArray(String[] core) {
		final List<String> col = collectValues(core);
		// Copies the list into an array in the same order.
		final String[] object = new String[col.size()];

		int u = 0;
		for (String string : col) {
			object[u++] = string.trim();
		}

		return object;

	}


	public static String[] collectPrefixedArray(String[] core) {
		final List<String> col = collectPrefixed(core);
		final String[] object = new String[col.size()];

		int u = 0;
		for (String string : col) {
			object[u++] = string.trim();
		}

		return object;

	}

	public static PropertyStore parseIntMap(final String[] core) {
		final PropertyStore d = new PropertyStore();

		for (int u = 0; u < core.length; u++) {
			final String line = core[u].replace("\t", "").trim();

			final String[] parts = line.split(";");

			String currentKey = null;

			for (int u1 = 0; u1 < parts.length; u1++) {
				final String token = parts[u1].trim();

				// Splits on entry 4 ("="). Only tokens with exactly one '=' count, so a value
				// containing '=' is ignored.
				final String[] viewId = token.split(stringTable[4]);

				if (viewId.length == 2) {
					final String sequence_ = viewId[0].trim();
					final String args = viewId[1].trim();

					if (sequence_.equals(stringTable[8])) {
						// currentKey restarts as null on every line, so a width pairs only with a
						// name earlier on the same line. For example, "name=id; width=40" stores
						// id → 40. Integer.parseInt throws on a width that is not a number.
						currentKey = args;
					} else if (sequence_.equals(stringTable[23])) {
						d.put(currentKey, Integer.parseInt(args));
					}
				}
			} //for
		}

		return d;
	}

	public static PropertyStore parseStringMap(final String[] core) {
		final PropertyStore d = new PropertyStore();

		for (int u = 0; u < core.length; u++) {
			final String line = core[u].replace("\t", "").trim();

			final String[] parts = line.split(";");

			String currentKey = null;

			for (int u1 = 0; u1 < parts.length; u1++) {
				final String token = parts[u1].trim();

				final String[] viewId = token.split("=");

				if (viewId.length == 2) {
					final String sequence_ = viewId[0].trim();
					final String args = viewId[1].trim();

					// Same scheme as parseIntMap, pairing each "name" with a following "title" as
					// a string. For example, "name=id;title=Code" stores id → "Code".
					if (sequence_.equals(stringTable[5])) {
						currentKey = args;
					} else if (sequence_.equals(stringTable[11])) {
						d.put((Object) currentKey, (Object) args);
					}
				}
			} //for
		}

		return d;
	}


	public static ArrayList<PropertyStore> parseNodes(final String node) {
		if (node == null)
			return null;
		final ArrayList<PropertyStore> nodes =
				new ArrayList<>();

		// Newlines become spaces and tabs vanish before records are split on '|'. context lives
		// outside the record loop, so it carries across '|' boundaries.
		final String threat =
				node.replace("\n", " ")
						.replace("\t", "");
		final String[] place = threat.split("\\|");

		PropertyStore context = null;
		for (int u = 0; u < place.length; u++) {
			final String[] parts = place[u].split(";");

			for (int u2 = 0; u2 < parts.length; u2++) {
				final String[] part_2 = parts[u2].split("=");

				String value = null;
				final String name = part_2[0].trim();
				if (part_2.length > 1) {
					value = part_2[1];
					for (int u3 = 2; u3 < part_2.length; u3++) {
						value += "=" + part_2[u3];
					}
					value = value.trim();
				}

				// A "name" entry with a value starts a new node map, holding that name and an
				// empty "properties" map, appended to the result in order.
				if (name.equals(stringTable[21])) {
					if (value != null) {
						final PropertyStore settings =
								new PropertyStore();
						settings.put(stringTable[12], new PropertyStore());
						nodes.add(settings);
						settings.put((Object) stringTable[15], (Object) value);
						context = settings;
					}
				} else if (name.equals(stringTable[20])) {
					if (value != null) {
						// A "properties" value such as "a=1,b=2" adds a → 1 and b → 2 to the most
						// recent node's properties. Pairs without a value are skipped, and only
						// the text between a pair's first and second '=' is stored.
						final String[] entries = value.split(",");

						for (int u4 = 0; u4 < entries.length; u4++) {
							final String[] pair = entries[u4].trim().split("=");
							final String key = pair[0].trim();
							String value_ = null;
							if (pair.length > 1) {
								value_ = pair[1].trim();
							}

							if (value_ != null) {
								((PropertyStore) context.get(stringTable[12])).put((Object) key, (Object) value_);
							}
						}
					}
				}
			}

		}


		return nodes;
	}


	public static PropertyStore parseTree(final String node) {
		if (node == null)
			return null;
		PropertyStore main = new PropertyStore();

		// Splits only on ';', without the newline, tab and '|' handling of parseNodes. Entries
		// without a value are ignored.
		final String[] place = node.split(";");

		PropertyStore context = null;
		for (int u = 0; u < place.length; u++) {
			final String[] part_ = place[u].split("=");

			final String name = part_[0].trim();
			String value = null;
			if (part_.length > 1) {
				value = part_[1];
				for (int u2 = 2; u2 < part_.length; u2++) {
					value += "=" + part_[u2];
				}
				value = value.trim();
			}
			if (value != null) {
				// Each "name" adds a map under that name in the result. For example, "name=child;
				// parent=root; properties=w=5" gives child → {properties: {w: 5}, parent: root}.
				if (name.equals(stringTable[13])) {
					final PropertyStore settings =
							new PropertyStore();
					settings.put(stringTable[3], new PropertyStore());
					main.put(value, settings);
					context = settings;
				} else if (name.equals(stringTable[2])) {
					context.put((Object) stringTable[25], (Object) value);
				} else if (name.equals(stringTable[6])) {
					final String[] entries = value.split(",");

					for (int u4 = 0; u4 < entries.length; u4++) {
						final String[] pair = entries[u4].trim().split("=");
						final String key = pair[0].trim();
						String value_ = null;
						if (pair.length > 1) {
							value_ = pair[1].trim();
						}

						if (value_ != null)
							((PropertyStore) context.get(stringTable[12])).put((Object) key, (Object) value_);
					}
				}
			}
		}

		return main;
	}

	public static PropertyStore fromNode(final PropertyStore n) {

		final String[] parts = stringTable;
		// Each of the four entries must be a String or absent, since each is cast directly.
		final String listText = (String) n.get(parts[14]);
		final String propertiesText = (String) n.get(parts[10]);
		final String nodesText = (String) n.get(parts[0]);
		final String treeText = (String) n.get(parts[1]);

		return StringTables.build(listText, propertiesText, nodesText, treeText);
	}

	public static PropertyStore build(final String listText, final String propertiesText, final String nodesText, final String treeText) {

		final PropertyStore main = new PropertyStore();

		// The list text is split on ',' without trimming, so " a, b" keeps the spaces. Any text
		// that CollectionUtil.isEmpty reports as empty adds no entry.
		if (CollectionUtil.isEmpty(listText) == false)
			main.put(StringTables.stringTable[19], listText.split(","));

		if (CollectionUtil.isEmpty(propertiesText) == false) {
			// The properties text is parsed into the result map itself rather than stored under a
			// key.
			main.parse2(propertiesText);
		}

		if (CollectionUtil.isEmpty(nodesText) == false) {
			final ArrayList<PropertyStore> nodes_ = StringTables.parseNodes(nodesText);
			main.put(StringTables.stringTable[7], nodes_);
		}
		if (CollectionUtil.isEmpty(treeText) == false) {
			final PropertyStore nodes2 = StringTables.parseTree(treeText);
			main.put(StringTables.stringTable[18], nodes2);
		}

		return main;
	}


	/** The names configured for {@code columns} (the values of "&lt;column&gt;.name" in {@link AppConfig#rawConfig}), by column; columns without one are left out. */
	public static PropertyStore namesFor(final String[] columns) {
		return configured(columns, ".name");
	}

	/** The styles configured for {@code columns} (the values of "&lt;column&gt;.style" in {@link AppConfig#rawConfig}), by column. */
	public static PropertyStore stylesFor(final String[] columns) {
		return configured(columns, ".style");
	}

	private static PropertyStore configured(final String[] columns, final String suffix) {
		// Columns with no configured value get no entry, so the map may hold fewer keys than
		// columns.
		final PropertyStore d = new PropertyStore();
		for (final String column : columns) {
			final Object value = AppConfig.rawConfig.get(column + suffix);
			if (value != null)
				d.put(column, value);
		}
		return d;
	}
}
