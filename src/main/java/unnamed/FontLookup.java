package unnamed;

import java.awt.Font;

/** Finds installed fonts by family name. */
class FontLookup {
	/** Returns a plain font of the given family, or null when no such family is installed. */
	static Font find(String name) {
		Font font = new Font(name, Font.PLAIN, 12);
		return font.getFamily().equals(name) ? font : null;
	}
}
