package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.image.DefaultBacking;
import app.image.FileRegion;
import app.image.ImageRequest;
import app.image.TextureRef;

/** Keyed image cache, file-region and built-in streams, image requests and the map pixel iterator. */
class ImageCacheTest {

	private static Path png(Path dir, String name, int width, int height, int argb) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, argb);
		Path file = dir.resolve(name);
		ImageIO.write(image, "png", file.toFile());
		return file;
	}

	@Test
	void cacheCountsAcquiresAndReleases(@TempDir Path dir) throws Exception {
		String file = png(dir, "a.png", 4, 2, 0xFF102030).toString();
		DataStore store = new DataStore();
		BufferedImage first = store.acquire("a", file);
		assertEquals(4, first.getWidth());
		assertSame(first, store.acquire("a", file));
		// key, owner count, width and height; the separators between them are lost texts
		assertEquals("\na242", store.describe(null));
		store.release("a");
		assertNotNull(store.getCached("a"));
		store.release("a");
		assertNull(store.getCached("a"));
		assertNull(store.loadImage("b", dir.resolve("missing.png").toString()));
	}

	@Test
	void describeOfAnEmptyCacheOutsideQuietMode() {
		PropertyStore.setQuiet(false);
		try {
			assertEquals("", new DataStore().describe(null));
		} finally {
			PropertyStore.setQuiet(true);
		}
	}

	@Test
	void regionAndBuiltInStreams(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("data.bin");
		Files.write(file, new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 });
		try (InputStream in = new FileRegion(file.toFile(), 2, 3, FileFilter2.DEFAULT).getSource().openStream()) {
			assertArrayEquals(new byte[] { 2, 3, 4 }, in.readAllBytes());
		}
		try (InputStream in = new DefaultBacking().getSource().openStream()) {
			assertEquals(1, ImageIO.read(in).getWidth());
		}
	}

	@Test
	void requestsLoadFilesAndApplyModifiers(@TempDir Path dir) throws Exception {
		Path file = png(dir, "b.png", 6, 3, 0xFF00FF00);
		ImageRequest plain = new TextureRef(file, null, ColorMode.COLOR, null).request(null);
		assertEquals(6, plain.getWidth());
		assertEquals(Files.size(file), plain.getFileSize());
		ImageRequest modified = new TextureRef(file, null, ColorMode.COLOR, image -> ImageWriter.toGrayscale(image, false)).request(null);
		assertEquals(BufferedImage.TYPE_BYTE_GRAY, modified.toImage().getType());
		assertEquals(file, modified.getPath());
		assertEquals(0, ImageRequest.getEmpty().getFileSize());
	}

	@Test
	void iteratesTheMapPixelsWithColourAndAlpha(@TempDir Path dir) throws Exception {
		Path source = png(dir, "scan.jpg", 2, 1, 0xFF000000);
		Candidate2 candidate = new Candidate2(source, null, true);
		MapDimensions map = new MapDimensions("maps", "scan", 2);
		map.setLayer(Category2.SURFACE, new TextureRef(png(dir, "surface.png", 4, 2, 0xFF000000), null, ColorMode.DEPTH, null));
		map.setLayer(Category2.COLOR, new TextureRef(png(dir, "color.png", 4, 2, 0xFF112233), null, ColorMode.COLOR, null));
		map.setLayer(Category2.ALPHA, new TextureRef(png(dir, "alpha.png", 4, 2, 0xFF000080), null, ColorMode.GRAY, null));
		candidate.setMapDimensions(map);

		PixelIterator pixels = new PixelIterator(candidate, null, FilterType.POINT_QUALITY, 7, new Coordinate(0.0), false, FlagBits.KEEP_MISSES);
		assertEquals(8, pixels.pixelCount());
		int count = 0;
		while (pixels.hasNext()) {
			Candidate sample = pixels.next();
			assertEquals(0x80112233, sample.getColor());
			count++;
		}
		assertEquals(8, count);
		// without KEEP_MISSES the pixels without a point (an unplotted surface) yield nothing
		assertNull(new PixelIterator(candidate, null, FilterType.POINT_QUALITY, 7, new Coordinate(0.0), false, 0).next());
	}
}
