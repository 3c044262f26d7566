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

/** Media folder scans, image conversion per category and durations. */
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

	@Test
	void listFilesAreUpdatedInPlaceWithABackupAndReadBackAsRecords(@TempDir Path dir) throws Exception {
		Path note = dir.resolve("scan.txt");
		Files.write(note, List.of("NAME=first", "free text", "END"));
		assertTrue(MediaTools.updateListFile(note.toFile(), "size", "3", true));
		assertTrue(MediaTools.updateListFile(note.toFile(), "name", "second", false));
		assertEquals(List.of("name=second", "free text", "size=3", "END"), Files.readAllLines(note));
		assertEquals(List.of("NAME=first", "free text", "size=3", "END"), Files.readAllLines(dir.resolve("scan.bak")));

		Files.write(note, List.of("time=1", "x=y"));
		assertTrue(MediaTools.rewriteAndSwap(note, 42));
		assertEquals(List.of("time=42", "x=y"), Files.readAllLines(note));
		Files.write(dir.resolve("other.txt"), List.of("x=y"));
		assertFalse(MediaTools.rewriteAndSwap(dir.resolve("other.txt"), 7));

		TrackRecord record = new TrackRecord(note.toFile());
		assertEquals("SCAN", record.getName());
		assertEquals("42", record.getData().get("time"));
		assertEquals("y", record.getData().get("x"));
	}
}
