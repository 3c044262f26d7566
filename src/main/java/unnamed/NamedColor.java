package unnamed;

import java.awt.Color;

/** A colour with a name. */
public class NamedColor {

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

	/** The colour, as the value of this name/value pair. */
	public Object getValue() {
		return color;
	}
}
