package unnamed;

import geometry.Color3f2;

import java.awt.Color;

/** A colour with a name. */
public class NamedColor {

	public static final NamedColor COLOR_WHITE = new NamedColor("COLOR_WHITE", Color.WHITE);
	public static final NamedColor COLOR_RED = new NamedColor("COLOR_RED", Color.RED);
	public static final NamedColor COLOR_GREEN = new NamedColor("COLOR_GREEN", Color.GREEN);
	public static final NamedColor COLOR_BLUE = new NamedColor("COLOR_BLUE", Color.BLUE);
	public static final NamedColor COLOR_YELLOW = new NamedColor("COLOR_YELLOW", Color.YELLOW);
	public static final NamedColor COLOR_LIGHT_GRAY = new NamedColor("COLOR_LIGHT_GRAY", Color.LIGHT_GRAY);
	public static final NamedColor COLOR_DARK_GRAY = new NamedColor("COLOR_DARK_GRAY", Color.DARK_GRAY);
	public static final NamedColor COLOR_BLACK = new NamedColor("COLOR_BLACK", Color.BLACK);

	private final String name;
	private final Color color;

	public NamedColor(String name, Color color) {
		this.name = name;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	/** The colour as an RGB vector (components 0..1). */
	public Color3f2 getVector() {
		return new Color3f2(color);
	}

	/** The standard named colours. */
	public static NamedColor[] values() {
		return new NamedColor[] { COLOR_WHITE, COLOR_RED, COLOR_GREEN, COLOR_BLUE, COLOR_YELLOW, COLOR_LIGHT_GRAY,
				COLOR_DARK_GRAY, COLOR_BLACK };
	}

	/** The colour, as the value of this name/value pair. */
	public Object getValue() {
		return color;
	}
}
