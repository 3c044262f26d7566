package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.function.DoubleConsumer;

import geometry.Transform;
import geometry.Vector3;

/**
 * Projects a rendered panorama into perspective tiles: {@code tiles} square views around the horizon, each seeing
 * {@code fov} (plus a margin) and {@code buffer.width / tiles} pixels wide, written as images named after the panorama.
 */
public class TileRenderer {

	/**
	 * Writes the tiles into {@code directory} as {@code name}_{index}; the first looks at {@code yaw}, {@code pitch}
	 * (radians), turned by {@code rotation} when not null. Hit samples get {@code alpha}, others stay clear (black when
	 * {@code opaque}); {@code mirrored} flips each tile, {@code grayscale} writes luminance, {@code skipEmpty} leaves
	 * out tiles without hits; {@code format} null is PNG. {@code progress} hears the share of tiles written.
	 */
	public static void render(DoubleConsumer progress, double yaw, double pitch, Transform rotation, float margin,
			RenderBuffer buffer, int tiles, double fov, Path directory, String name, boolean mirrored, int firstIndex,
			boolean opaque, boolean grayscale, int alpha, boolean skipEmpty, ImageFormat format) {
		int size = buffer.width / tiles;
		double half = Math.tan((Math.abs(fov) + margin) / 2.0);
		ImageFormat imageFormat = format == null ? ImageFormat.PNG : format;
		Vector3 d = new Vector3();
		for (int k = 0; k < tiles; k++) {
			double heading = yaw + 2.0 * Math.PI * k / tiles;
			BufferedImage tile = new BufferedImage(size, size, opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
			boolean any = false;
			for (int py = 0; py < size; py++) {
				for (int px = 0; px < size; px++) {
					double u = (2.0 * (px + 0.5) / size - 1.0) * half * (mirrored ? -1 : 1);
					double v = (1.0 - 2.0 * (py + 0.5) / size) * half;
					double forward = Math.cos(pitch) - v * Math.sin(pitch), up = Math.sin(pitch) + v * Math.cos(pitch);
					d.set(forward * Math.cos(heading) + u * Math.sin(heading), up, -forward * Math.sin(heading) + u * Math.cos(heading));
					if (rotation != null) {
						rotation.transform(d);
					}
					int index = buffer.projection.index(d);
					if (index < 0 || !buffer.hits[index]) {
						continue;
					}
					int rgb = buffer.argbCopies[index] & 0xFFFFFF;
					if (grayscale) {
						int level = ImageWriter.luminance(rgb);
						rgb = level << 16 | level << 8 | level;
					}
					tile.setRGB(px, py, (alpha & 0xFF) << 24 | rgb);
					any = true;
				}
			}
			if (any || !skipEmpty) {
				ImageWriter.write(tile, directory.resolve(imageFormat.fileName(name + "_" + (firstIndex + k))).toFile(), imageFormat);
			}
			progress.accept((k + 1.0) / tiles);
		}
	}
}
