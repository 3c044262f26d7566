package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geometry.AngularPoint;
import geometry.Point3;

/** A georeferenced page: status, corners, pixel/world transform, file path and size; XML write and read. */
class PageTest {

	@Test
	void cornersGiveTheTransformBetweenPixelsAndWorld(@TempDir Path dir) throws Exception {
		Page page = new Page();
		assertTrue(page.isIncomplete());
		// the default 512 x 512 page spans 51.2 world units: about 10 pixels per unit
		assertEquals(511 / 51.2, page.getScaleFactor(), 1e-9);
		Point3 world = page.toPhysicalPoint(new AngularPoint(100.0, 200.0));
		AngularPoint pixel = page.toPixel(world);
		assertEquals(100.0, pixel.x, 1e-6);
		assertEquals(200.0, pixel.y, 1e-6);

		BufferedImage image = new BufferedImage(1024, 256, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "png", dir.resolve("page.png").toFile());
		DockItem site = new DockItem("site", dir);
		page.setStatus(FileKind.RAW);
		page.setFilePath(Path.of("page.png"), site);
		assertEquals(1023.0, page.getCornerRightBottom().x, 0.0);
		assertEquals(255.0, page.getCornerRightBottom().y, 0.0);
		assertEquals(dir.resolve("page.png"), page.resolveAbsolutePath(site));
		assertEquals("page.png", page.getFileName());

		Page copy = Page.copyOf(page);
		assertTrue(copy.isEqualTo(page));
		assertEquals(page.getScaleFactor(), copy.getScaleFactor(), 1e-9); // a copy's transform follows its corners
		assertEquals(page.getScaleFactor(), new Page(page).getScaleFactor(), 1e-9);
		copy.setStatus(FileKind.INCOMPLETE);
		assertNull(new Page().resolveFilePath(site));
		assertFalse(new Page().isEqualTo(page));
		assertTrue(copy.deleteFile(site));
		assertTrue(page.deleteFile(site));
		assertFalse(dir.resolve("page.png").toFile().exists());
	}

	@Test
	void writtenXmlReadsBack() throws Exception {
		Page page = new Page();
		page.setStatus(FileKind.RAW);
		page.setFilePath(Path.of("page.png"));
		Page read = new Page();
		read.readXml(write(page));

		assertEquals(3, read.getIndex());
		assertEquals(FileKind.RAW, read.getStatus());
		assertEquals(Path.of("page.png"), read.getFilePath());
		assertEquals(page.getScale(), read.getScale(), 0.0);
		assertEquals(page.getMatrixHolder(), read.getMatrixHolder());
		assertEquals(page.getCornerLeftTop(), read.getCornerLeftTop());
		assertEquals(page.getCornerRightBottom(), read.getCornerRightBottom());
		assertTrue(read.isComplete());
		assertEquals(page.getScaleFactor(), read.getScaleFactor(), 1e-9);
	}

	private static Element write(Page page) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("page");
		doc.appendChild(root);
		page.writeXml(doc, root, 3);
		return root;
	}
}
