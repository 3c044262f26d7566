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
	SECOND_REQUIRED(ColorMode.DEPTH, ImageSize.ORIG),
	PRIMARY(ColorMode.COLOR, ImageSize.ORIG),
	SECONDARY(ColorMode.DEPTH, ImageSize.ORIG),
	EXPORTABLE(ColorMode.COLOR, ImageSize.Z),
	PATCH(ColorMode.COLOR, ImageSize.ORIG),
	/** The mirrored image of a virtual (flipped) station. */
	FLIPPED(ColorMode.COLOR, ImageSize.ORIG);

	/** The category of a page when none is asked for. */
	public static final Category2 DEFAULT = COLOR;

	/** All categories. */
	public static java.util.stream.Stream<Category2> all() {
		return java.util.stream.Stream.of(values());
	}

	/** Whether pages of this category are patches (kept in the patch folder). */
	public boolean isPatch() {
		return this == PATCH;
	}

	/** Whether pages of this category are faces of a cube map: the full-size layers. */
	public boolean isCubeFace() {
		return size == ImageSize.ORIG && !isPatch();
	}

	/** The first category of {@code mode} and {@code size}, or null. */
	private static Category2 find(ColorMode mode, ImageSize size) {
		for (Category2 c : values())
			if (c.colorMode == mode && c.size == size)
				return c;
		return null;
	}

	/** The category of this one's size in {@code mode} (this one when there is none). */
	public Category2 withColorMode(ColorMode mode) {
		Category2 c = find(mode, size);
		return c != null ? c : this;
	}

	/** The category of this one's colour mode in {@code size} (this one when there is none). */
	public Category2 withSize(ImageSize size) {
		Category2 c = find(colorMode, size);
		return c != null ? c : this;
	}

	/** The category the patch switch of a view turns this one into: the patch layer, or back to the default. */
	public Category2 getOpposite() {
		return isPatch() ? DEFAULT : PATCH;
	}

	/** The category of the same colour mode in the other size. */
	public Category2 nextAlternate() {
		return withSize(size == ImageSize.ORIG ? ImageSize.Z : ImageSize.ORIG);
	}

	/** The category to fall back to: the next colour mode (colour, grey, depth) in this size. */
	public Category2 nextFallback() {
		ColorMode next = colorMode == ColorMode.COLOR ? ColorMode.GRAY : colorMode == ColorMode.GRAY ? ColorMode.DEPTH : ColorMode.COLOR;
		return withColorMode(next);
	}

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
