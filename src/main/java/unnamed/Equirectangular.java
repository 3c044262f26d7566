package unnamed;

import org.jogamp.vecmath.Tuple3f;

/** The directions of the pixels of an equirectangular panorama: columns turn about world up (Y), rows go from up to down. */
public final class Equirectangular {

	private Equirectangular() {
	}

	/** The unit world direction of image position (x, y) in a width x height panorama. */
	public static void toDirection(double x, double y, int width, int height, Tuple3f out) {
		double azimuth = 2.0 * Math.PI * x / width;
		double polar = Math.PI * y / height;
		out.set((float) (Math.sin(polar) * Math.cos(azimuth)), (float) Math.cos(polar),
				(float) (-Math.sin(polar) * Math.sin(azimuth)));
	}
}
