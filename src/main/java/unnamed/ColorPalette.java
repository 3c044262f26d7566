/*
 * Holds colors loaded from a key/value configuration. Integer keys place color names into a list
 * at their number, and other keys become named colors parsed from their values. Colors are looked
 * up by name, ignoring case, or by list number, which maps to a name and then to an entry. A miss
 * returns the shared default color. The no-argument constructor gives a palette holding only the
 * default entry built in the static block.
 */
package unnamed;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Named colors read from a configuration file, together with a list of
 * color names indexed by number.
 */
public class ColorPalette {

	/**
	 * Searched linearly by name, ignoring case.
	 */
	private NamedColor[] entries;
	/**
	 * Names indexed by number, with null in any slot that no integer key filled.
	 */
	private ArrayList<String> names;
	private int alpha;
	private int firstCount, secondCount;
	
	public static Color defaultColor;
	private static NamedColor defaultEntry;
	private static NamedColor[] defaultEntries;
	
	public ColorPalette() {
		firstCount = 1; secondCount = 1;
		entries = defaultEntries;
		names = new ArrayList<String>(); 
		names.add(defaultEntry.getName());
	}
	
	public ColorPalette(String id) {
		try {
			Map<String, String> config = ConfigParser.load(id);
			// The count is read first, and the remove below drops that key so it is not taken as a
			// color.
			firstCount = Integer.parseInt(config.get(texts[5]));
			
			config.remove(texts[9]);
			
			alpha = 1;
			// Alpha stays 1 unless the key is present. Its float value is truncated to an int, and
			// the key is removed before counting.
			if (config.containsKey(texts[4])) {
				alpha = (int) Float.parseFloat(config.get(texts[3]));
				config.remove(texts[3]);
			}
			// Adds one slot for the default entry. Example: with five keys left and a count of 2,
			// count is 6, firstCount becomes 4 and secondCount 2.
			int count = config.size()+1;
			firstCount = count-firstCount;
			secondCount = count-firstCount;
			if (secondCount<0 || firstCount<0) {
				Log.logger.error(texts[2]);
				// Returning here leaves entries and names null.
				return;
			}
			assert firstCount+secondCount == count;
			
			entries = new NamedColor[firstCount];
			entries[0] = defaultEntry;
			names = new ArrayList<String>();
			int index = 0;
			for (Map.Entry<String, String> entry : config.entrySet()) {
				if (NumberUtil.isInteger(entry.getKey())) {
					int number = Integer.parseInt(entry.getKey());
					// Example: key "3" with two names present adds null at index 2 and then
					// inserts at 3. A number below the list size inserts and shifts the later
					// names up.
					if (number>=names.size()) {
						// pad the list so the name lands at its number
						for (int i=names.size(); i<number; i++) {
							names.add(null);
						}
					}
					names.add(Integer.parseInt(entry.getKey()), entry.getValue());
				} else {
					index++;
					String name = entry.getKey().toString();
					Color color = ConfigParser.parseColor(entry.getValue().toString());
					// The modulo keeps the slot inside the array. The index is raised before use,
					// so the first named color goes to slot 1.
					entries[index%firstCount] = new NamedColor(name, color);
				}
			}
		} catch (FileNotFoundException ex) {
			if (Log.logger != null)
				Log.logger.error(ex.toString());
		}
	}

	public int getAlpha() {
		return alpha;
	}
	
	public int getFirstCount() {
		return firstCount;
	}
	
	public int getSecondCount() {
		return secondCount;
	}
	
	public String getName(int index) {
		// An unset slot gives the fallback text, and an index past the list end throws.
		return this.names!=null  && this.names.get(index) != null ? this.names.get(index) : texts[8];
	}

	public Color getColorAt(int index) {
		// Wraps the index around the list, so 7 with three names reads slot 1.
		index = index%names.size();
		String name = this.names.get(index) != null ? this.names.get(index).toUpperCase() : texts[7]; 
		for (int i=0; i<entries.length; i++) {
			if (name.equals(entries[i].getName().toUpperCase())) 
				return entries[i].getColor();
		}
		return defaultColor;
	}
	
	public Color getColor(String colorName) {
		// A palette whose load failed returns null here rather than the default color.
		if (entries == null) return null;
		int index=0;
		while(index<entries.length) {
			if(entries[index].getName().toUpperCase().equals(colorName.toUpperCase()))
				return (Color) entries[index].getValue();
			index++;
		}
		Log.logger.error(new StringBuilder(texts[1]).append(colorName).append(texts[6]).toString());
		return defaultColor;
	}
	
	public static boolean matchesDefault(int red, int green, int blue, int alpha) {
		return red == defaultColor.getRed()
				&& green == defaultColor.getGreen()
				&& blue == defaultColor.getBlue()
				&& alpha == defaultColor.getAlpha();
	}
	
	public static boolean isDefault(Color color) {
		// A null color counts as the default.
		if (color==null) 
			return true;
		return matchesDefault(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}
	
	private static final String[] texts;
	// decodes the string table, then sets up the default entry
	static {
		String[] decoded = new String[10];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 7;
		int position = -1;
		int key = 72;
		boolean lastPart = false;
		while (encodedLength > 0) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 46;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 22;
					break;
				case 3:
					mask = 12;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 38;
					break;
				default:
					mask = 120;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the second part uses another key
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 12;
			position = -1;
			key = 127;
			lastPart = true;
		}
		// These slots are the configuration keys that the loading constructor reads and removes.
		decoded[3] = "alpha";
		decoded[4] = "alpha";
		decoded[5] = "count";
		decoded[9] = "count";
		texts = decoded;
		defaultColor = ColorConstants.DEFAULT_COLOR;
		defaultEntry = new NamedColor(texts[0], defaultColor);
		defaultEntries = new NamedColor[] {defaultEntry};
	}
}
