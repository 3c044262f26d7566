package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import geometry.Point3;

/** Traces the half-height iso-line of a height image (marching squares) into contour pieces on a layer frame. */
public final class ContourTracer {

	private ContourTracer() {
	}

	/**
	 * The pieces of the iso-line at half the height range of {@code height}, one a crossed cell, laid on
	 * {@code frame} (its origin at the image centre) at {@code cellSize} metres a pixel and coloured from {@code color}; cells the colour image leaves
	 * transparent are skipped.
	 */
	public static List<Contour> trace(BufferedImage color, BufferedImage height, Transform frame, double cellSize) {
		final int w = Math.min(color.getWidth(), height.getWidth());
		final int h = Math.min(color.getHeight(), height.getHeight());
		final List<Contour> contours = new ArrayList<>();
		final double level = 127.5;
		for (int y = 0; y + 1 < h; y++) {
			for (int x = 0; x + 1 < w; x++) {
				final int argb = color.getRGB(x, y);
				if ((argb >>> 24) == 0)
					continue;
				final double[] v = { gray(height, x, y), gray(height, x + 1, y), gray(height, x + 1, y + 1), gray(height, x, y + 1) };
				final int[][] corners = { { x, y }, { x + 1, y }, { x + 1, y + 1 }, { x, y + 1 } };
				final List<Point3> crossing = new ArrayList<>();
				for (int e = 0; e < 4; e++) {
					final double a = v[e], b = v[(e + 1) % 4];
					if ((a < level) == (b < level))
						continue;
					final double t = (level - a) / (b - a);
					final double px = corners[e][0] + t * (corners[(e + 1) % 4][0] - corners[e][0]);
					final double py = corners[e][1] + t * (corners[(e + 1) % 4][1] - corners[e][1]);
					crossing.add(frame.pointAt((px - 0.5 * w) * cellSize, (0.5 * h - py) * cellSize, 0.0));
				}
				if (crossing.size() >= 2)
					contours.add(new Contour(crossing, argb));
			}
		}
		return contours;
	}

	private static double gray(BufferedImage image, int x, int y) {
		return ImageWriter.luminance(image.getRGB(x, y));
	}
}
