package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Marker;

/** Markers -> equirectangular PNG (downscaled copies), and the deviation of two plotted images. */
class ImageExporterTest {

	private static final TransformRequest WHITE = distance -> 0xFFFFFF;

	private static Marker marker(float x, float y, float z) {
		return new Marker(x, y, z, 0xFFFFFF);
	}

	@Test
	void renderAndSaveWritesThePlottedMarkers(@TempDir Path dir) throws Exception {
		String path = dir.resolve("scan").toString();
		ImageExporter.renderAndSave(null, 1.0f, List.of(marker(5f, 0f, 0f)), path + ".png", "", 256, false, () -> false, WHITE);

		assertEquals(256, ImageIO.read(new File(path + "_full.png")).getWidth());
		assertEquals(2048, ImageIO.read(new File(path + "_scaled.png")).getWidth());
		BufferedImage image = ImageIO.read(new File(path + "_cube.png"));
		assertEquals(1024, image.getWidth());
		assertEquals(512, image.getHeight());
		// direction +X is longitude 0: the right edge, on the horizon
		boolean hit = false;
		for (int x = 1016; x < 1024; x++)
			for (int y = 250; y < 262; y++)
				hit |= (image.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF;
		assertTrue(hit);
		assertEquals(0, image.getRGB(512, 256) & 0xFFFFFF);
	}

	@Test
	void compareImagesAveragesTheRelativeDeviationOfCommonHits(@TempDir Path dir) {
		Bounds first = Bounds.create(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), () -> false);
		Bounds second = Bounds.create(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), () -> false);
		first.plot(2f, 0f, 0f, WHITE);
		second.plot(3f, 0f, 0f, WHITE);
		first.plot(0f, 4f, 0f, WHITE);
		second.plot(0f, 4f, 0f, WHITE);
		first.plot(-1f, 0f, 0f, WHITE); // no hit in the second image: not compared

		String tmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", dir.toString());
		try {
			assertEquals(0.25, ImageExporter.compareImages(first, second), 1e-6);
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
		assertTrue(dir.resolve("heatmap_0.25.png").toFile().exists());
	}
}
