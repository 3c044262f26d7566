package unnamed;

import geometry.Point3;

/** Maps the pixels of a scaled page image to the page's physical plane. */
public final class PageMath {

	private PageMath() {
	}

	/** The physical point of pixel ({@code x}, {@code y}) of the page image shown at {@code scale} image pixels a page pixel. */
	public static Point3 toPoint(double x, double y, double scale, Page page) {
		return page.toPhysical(x / scale, y / scale);
	}
}
