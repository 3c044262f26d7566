package unnamed;

/**
 * The kinds of image layers of a panorama frame, and of the images a projection export keeps: the base and overlay
 * images (primary or secondary), the layers of its passes and the images written.
 */
public enum CacheKind {
	COLOR,
	DEPTH,
	BASE_PRIMARY,
	BASE_SECONDARY,
	OVERLAY_PRIMARY,
	OVERLAY_SECONDARY,
	FIRST_PASS,
	SECOND_PASS,
	LAYER,
	FIRST_PASS_LAYER,
	SECOND_PASS_LAYER,
	OVERLAY_IMAGE,
	BASE_IMAGE;

	/** The kind tiles load unless they ask for their own. */
	public static final CacheKind DEFAULT = COLOR;

	/** The key of the tile at ({@code column}, {@code row}) of this kind: kind_column_row. */
	public String keyFor(int column, int row) {
		return name().toLowerCase() + "_" + column + "_" + row;
	}

	/** An image of a kind written at a size. */
	public record Variant(CacheKind kind, ImageSize size) {
	}

	public Variant variantFor(ImageSize size) {
		return new Variant(this, size);
	}

	/** Whether images of this kind are overlays (kept with their transparency). */
	public boolean isOverlay() {
		return this == OVERLAY_PRIMARY || this == OVERLAY_SECONDARY || this == OVERLAY_IMAGE;
	}
}
