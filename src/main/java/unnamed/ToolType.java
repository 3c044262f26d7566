package unnamed;

/** Drawing tools of the annotation editor and the style controls each one uses. */
public enum ToolType {
	NOTHING(false, false, false, false),
	ARROWS(true, false, true, false),
	CIRCLES(true, false, true, true),
	RECTANGLES(true, false, true, true),
	TEXTS(false, true, true, true);

	private final boolean thickness;
	private final boolean fontSize;
	private final boolean strokeColor;
	private final boolean fillColor;

	ToolType(boolean thickness, boolean fontSize, boolean strokeColor, boolean fillColor) {
		this.thickness = thickness;
		this.fontSize = fontSize;
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
	}

	public boolean usesThickness() {
		return thickness;
	}

	public boolean usesFontSize() {
		return fontSize;
	}

	public boolean usesStrokeColor() {
		return strokeColor;
	}

	public boolean usesFillColor() {
		return fillColor;
	}

	public boolean usesTextMenu() {
		return fontSize;
	}
}
