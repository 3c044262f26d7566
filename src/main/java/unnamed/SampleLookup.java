package unnamed;

import geometry.Transform;
import geometry.Vector3;

import java.awt.image.BufferedImage;

/** Reads samples stored in the pixels of an image and packs them into lookup keys. */
public class SampleLookup {

	/**
	 * Reads the sample at pixel (x, y): its position x, y and the stored value as z, through {@code filter} if given,
	 * into {@code sample}. Returns the channel of the data type it was read as, -1 for a transparent pixel (no sample).
	 */
	public static int lookup(BufferedImage image, Transform filter, int x, int y, Vector3 sample, DataType type) {
		int argb = image.getRGB(Math.min(x, image.getWidth() - 1), Math.min(y, image.getHeight() - 1));
		if (argb >>> 24 == 0) {
			return -1;
		}
		sample.set(x, y, argb & 0xFFFFFF);
		if (filter != null) {
			filter.transform(sample);
		}
		return type.ordinal();
	}

	/** The key of unit normal (nx, ny, nz), each component kept to {@code bits} bits (see {@link #pack}). */
	public static long create(double nx, double ny, double nz, int bits) {
		double scale = (1 << (bits - 1)) - 1;
		return pack(nx * scale, ny * scale, nz * scale, bits);
	}

	/** A key of the rounded coordinates (16 bits each) and the channel (16 bits). */
	public static long pack(double x, double y, double z, int channel) {
		return (Math.round(x) & 0xFFFFL) << 48 | (Math.round(y) & 0xFFFFL) << 32 | (Math.round(z) & 0xFFFFL) << 16 | (channel & 0xFFFFL);
	}
}
