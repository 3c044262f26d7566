package unnamed;

/** The texture passes a globe tile layer is drawn with: the colour image and the depth image of its scene. */
public enum RenderContext {
	COLOR(ColorMode.COLOR), DEPTH(ColorMode.DEPTH);

	private final ColorMode mode;

	RenderContext(ColorMode mode) {
		this.mode = mode;
	}

	/** The category of this pass's image for the layer category {@code category}. */
	public Category2 categoryOf(Category2 category) {
		return category.withColorMode(mode);
	}
}
