package unnamed;

/** Helpers for texture pixels. */
public final class TexturePrep {

	private TexturePrep() {
	}

	/** The opaque ARGB pixel of red, green and blue (0..255 each). */
	public static int rgb(int red, int green, int blue) {
		return 0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
	}
}
