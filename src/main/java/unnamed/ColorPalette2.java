package unnamed;

import java.awt.Color;

/** The colours the user interface marks states with: the accent of progress bars, and warnings. */
public class ColorPalette2 {

	/** Accent colour (progress bars). */
	public static final Color accent = new Color(35, 170, 255);

	/** Colour of texts that warn (a path that does not exist yet). */
	public static final Color WARNING = new Color(255, 162, 33);

	/** Selection colours of tables: the normal selection, while searching by keys, and the other blink phase. */
	public static final Color SELECTION = new Color(184, 207, 229);
	public static final Color SEARCH = new Color(255, 230, 150);
	public static final Color BLINK = new Color(255, 250, 220);
}
