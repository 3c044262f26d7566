package unnamed;

import java.awt.image.BufferedImage;

/** Reads ids stored in the alpha channel of an image. */
public class AlphaLookup {

	/**
	 * The sphere that touches the surface at {@code start}, with outward normal {@code normal}, and passes nearest to
	 * {@code points} (least squares): x and y are the numbers of points below and above the tangent plane, z the
	 * sphere's radius (0 when the points lie in the plane).
	 */
	public static geometry.Vector3 intersect(geometry.Point3 start, geometry.Vector3 normal, java.util.List<Candidate> points) {
		double below = 0.0, above = 0.0, numerator = 0.0, denominator = 0.0;
		for (Candidate p : points) {
			double dx = p.getX() - start.x, dy = p.getY() - start.y, dz = p.getZ() - start.z;
			double height = dx * normal.x + dy * normal.y + dz * normal.z;
			if (height < 0.0)
				below++;
			else if (height > 0.0)
				above++;
			numerator += (dx * dx + dy * dy + dz * dz) * height;
			denominator += height * height;
		}
		double radius = denominator == 0.0 ? 0.0 : Math.abs(numerator / (2.0 * denominator));
		return new geometry.Vector3(below, above, radius);
	}

	/** The kinds (alpha ids) of the points the merge and the recalculation jobs of the grouping tools take. */
	public static final int MERGE_KIND = 1;
	public static final int RECALC_KIND = 2;

	/** 1 when more points lie below the tangent plane than above (the normal points outwards), 2 when more lie above, else 0. */
	public static int classify(double below, double above) {
		return below > above ? 1 : above > below ? 2 : 0;
	}

	/** The id at pixel (x, y): its alpha value. */
	public static int lookup(BufferedImage image, int x, int y) {
		return image.getRGB(Math.min(x, image.getWidth() - 1), Math.min(y, image.getHeight() - 1)) >>> 24;
	}
}
