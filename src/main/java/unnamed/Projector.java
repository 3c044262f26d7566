package unnamed;

import org.jogamp.vecmath.Tuple3d;

/**
 * The equirectangular projection of a panorama buffer: {@code height} rows and twice as many columns; rows span the
 * elevations from -{@code fov} (top) to {@code fov} (bottom), columns turn about world up (Y) as in {@link Equirectangular}.
 */
public class Projector {

	private final int height;
	private final double fov;

	private Projector(int height, double fov) {
		this.height = height;
		this.fov = fov;
	}

	public static Projector create(int height, double fov) {
		return new Projector(height, fov);
	}

	/** The buffer index (column + width * row) of the world direction {@code d}, or -1 outside the rows. */
	public int index(Tuple3d d) {
		int width = 2 * height;
		double azimuth = Math.atan2(-d.z, d.x);
		double elevation = Math.atan2(d.y, Math.hypot(d.x, d.z));
		int column = Math.floorMod((int) Math.floor(azimuth / (2.0 * Math.PI) * width), width);
		int row = (int) Math.floor((-fov - elevation) / (-2.0 * fov) * height);
		return row < 0 || row >= height ? -1 : column + width * row;
	}
}
