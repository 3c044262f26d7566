package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 18: media folder scans, image conversion per category and durations. */
class MediaToolsTest {

	@Test
	void scansFoldersAndConvertsImages(@TempDir Path dir) throws Exception {
		BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xFF0000);
		Files.createDirectories(dir.resolve("sub"));
		ImageIO.write(image, "jpg", dir.resolve("sub").resolve("one.jpg").toFile());
		Files.write(dir.resolve("notes.txt"), List.of("x"));
		Files.write(dir.resolve("broken.jpg"), new byte[0]);

		List<Candidate2> found = MediaTools.scanFiles(dir.toFile());
		assertEquals(2, found.size());
		assertTrue(found.stream().allMatch(Candidate2::isUsable));
		assertTrue(found.stream().anyMatch(Candidate2::isReady));
		assertFalse(MediaTools.acceptsMode(found.get(0), ScanMode.UHD_ONLY));
		assertEquals(0, MediaTools.scanFiles(dir.resolve("notes.txt").toFile()).size());

		BufferedImage gray = MediaTools.convertImage(Category2.ALPHA, image, ImageFormat.PNG);
		assertEquals(BufferedImage.TYPE_BYTE_GRAY, gray.getType());
		assertEquals(ImageWriter.gray(255, 0, 0), gray.getRaster().getSample(0, 0, 0));
		assertSame(image, MediaTools.convertImage(Category2.SURFACE, image, ImageFormat.PNG));
		assertEquals(1024, MediaTools.convertImage(Category2.ALT_SURFACE, new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), ImageFormat.PNG).getHeight());

		assertEquals("2500", MediaTools.formatElapsed(1_000_000_000L, 3_500_000_000L));
	}
}
