package unnamed;

/** Categories of lookup keys: the image layers of a map, each with its colour mode and the size it is kept in. */
public enum Category2 {
	SURFACE(ColorMode.DEPTH, ImageSize.ORIG),
	COLOR(ColorMode.COLOR, ImageSize.ORIG),
	ALPHA(ColorMode.GRAY, ImageSize.ORIG),
	ALT_SURFACE(ColorMode.DEPTH, ImageSize.Z),
	ALT_COLOR(ColorMode.COLOR, ImageSize.Z),
	ALT_ALPHA(ColorMode.GRAY, ImageSize.Z),
	FIRST_REQUIRED(ColorMode.COLOR, ImageSize.ORIG),
	SECOND_REQUIRED(ColorMode.DEPTH, ImageSize.ORIG);

	private final ColorMode colorMode;
	private final ImageSize size;

	Category2(ColorMode colorMode, ImageSize size) {
		this.colorMode = colorMode;
		this.size = size;
	}

	public ColorMode getColorMode() {
		return colorMode;
	}

	public ImageSize getSize() {
		return size;
	}
}
