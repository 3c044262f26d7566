package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import geometry.Vector3;

/** The scan-file reader over a tiny paged file (64-byte pages, each ending in a 4-byte checksum). */
class DataSetLoaderTest {

	static final int PAGE = 64;
	static final int USABLE = PAGE - 4;

	/** The physical offset of logical byte {@code logical}. */
	static long physical(long logical) {
		return logical / USABLE * PAGE + logical % USABLE;
	}

	/**
	 * A scan file: the 48-byte header, then {@code binary} (from logical byte 48), then the XML section; the logical
	 * bytes are laid into pages, each followed by 4 (zero) checksum bytes.
	 */
	static File writeScan(Path file, byte[] binary, String xml) throws IOException {
		byte[] xmlBytes = xml.getBytes(StandardCharsets.UTF_8);
		ByteBuffer logical = ByteBuffer.allocate(48 + binary.length + xmlBytes.length).order(ByteOrder.LITTLE_ENDIAN);
		long xmlLogical = 48 + binary.length;
		long pages = (logical.capacity() + USABLE - 1) / USABLE;
		logical.put(0, "ASTM-E57".getBytes(StandardCharsets.US_ASCII)).putInt(8, 1).putLong(16, pages * PAGE)
				.putLong(24, physical(xmlLogical)).putLong(32, xmlBytes.length).putLong(40, PAGE);
		logical.put(48, binary).put((int) xmlLogical, xmlBytes);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] all = logical.array();
		for (int start = 0; start < all.length; start += USABLE) {
			byte[] page = new byte[PAGE];
			System.arraycopy(all, start, page, 0, Math.min(USABLE, all.length - start));
			out.write(page);
		}
		Files.write(file, out.toByteArray());
		return file.toFile();
	}

	/** A section header (data at logical 80) and a data packet of the given version with buffers of 30 and 25 bytes. */
	static byte[] sectionAndPacket(int version) {
		ByteBuffer b = ByteBuffer.allocate(32 + 65).order(ByteOrder.LITTLE_ENDIAN);
		b.put(0, (byte) 1).putLong(8, 97).putLong(16, physical(80));
		b.put(32, (byte) version).putShort(34, (short) 64).putShort(36, (short) 2).putShort(38, (short) 30).putShort(40, (short) 25);
		for (int i = 0; i < 55; i++) {
			b.put(42 + i, (byte) (i + 1));
		}
		return b.array();
	}

	static SeriesHeader series(int fields) throws Exception {
		StringBuilder xml = new StringBuilder("<points fileOffset=\"" + physical(48) + "\" recordCount=\"3\"><prototype>");
		for (int i = 0; i < fields; i++) {
			xml.append("<f").append(i).append("/>");
		}
		xml.append("</prototype></points>");
		Element entry = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml.toString()))).getDocumentElement();
		return new SeriesHeader(null, entry);
	}

	/** Little-endian floats. */
	static byte[] floats(float... values) {
		ByteBuffer b = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
		for (float v : values) {
			b.putFloat(v);
		}
		return b.array();
	}

	@Test
	@SuppressWarnings("unchecked")
	void openReadsTheScansPoseBoundsSamplesAndImages(@TempDir Path dir) throws Exception {
		// the section header (data at logical 80), one packet with buffers for x, y and an 8-bit intensity, then at
		// logical 120 (a page start) an image blob: a 16-byte blob header and a PNG
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		BufferedImage picture = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		picture.setRGB(2, 1, 0xFF0000);
		ImageIO.write(picture, "png", png);
		ByteBuffer b = ByteBuffer.allocate(88 + png.size()).order(ByteOrder.LITTLE_ENDIAN);
		b.put(0, (byte) 1).putLong(8, 72).putLong(16, physical(80));
		b.put(32, (byte) 1).putShort(34, (short) 38).putShort(36, (short) 3).putShort(38, (short) 12).putShort(40, (short) 12)
				.putShort(42, (short) 3).put(44, floats(1f, 2f, 3f)).put(56, floats(0.5f, 0.25f, -1f))
				.put(68, new byte[] { 10, 20, 30 }).put(88, png.toByteArray());
		String xml = "<e57Root type=\"Structure\"><data3D type=\"Vector\"><vectorChild type=\"Structure\">"
				+ "<name type=\"String\">north</name><pose><rotation><w>1</w><x>0</x><y>0</y><z>0</z></rotation>"
				+ "<translation><x>1.5</x><y>2</y><z>3</z></translation></pose><cartesianBounds>"
				+ "<xMinimum type=\"Float\">-1</xMinimum><xMaximum type=\"Float\">4</xMaximum><yMinimum type=\"Float\">-2</yMinimum>"
				+ "<yMaximum type=\"Float\">5</yMaximum><zMinimum type=\"Float\">-3</zMinimum><zMaximum type=\"Float\">6</zMaximum>"
				+ "</cartesianBounds><points type=\"CompressedVector\" fileOffset=\"" + physical(48) + "\" recordCount=\"3\">"
				+ "<prototype type=\"Structure\"><cartesianX type=\"Float\" precision=\"single\"/>"
				+ "<cartesianY type=\"Float\" precision=\"single\"/><intensity type=\"Integer\" minimum=\"0\" maximum=\"255\"/>"
				+ "</prototype></points></vectorChild></data3D><images2D type=\"Vector\"><vectorChild type=\"Structure\">"
				+ "<guid type=\"String\">{img-1}</guid><name type=\"String\">view</name><pinholeRepresentation type=\"Structure\">"
				+ "<jpegImage type=\"Blob\" fileOffset=\"" + physical(120) + "\" length=\"" + png.size() + "\"/>"
				+ "<imageWidth type=\"Integer\">3</imageWidth><imageHeight type=\"Integer\">2</imageHeight>"
				+ "</pinholeRepresentation></vectorChild></images2D></e57Root>";
		File scan = writeScan(dir.resolve("site.e57"), b.array(), xml);

		DataSetLoader loader = DataSetLoader.open(scan, true);

		assertEquals(xml, Files.readString(dir.resolve("site.xml")).trim());
		SpriteSequence frame = loader.getFrame("north");
		assertEquals(List.of("cartesianX", "cartesianY", "intensity"), frame.columnNames);
		assertEquals(new Vector3(1.5, 2, 3), frame.getOffset());
		assertEquals(1.0, frame.getTransform().m00, 1e-9);
		assertEquals(-2, loader.getBounds().getMin().y, 1e-9);
		assertEquals(6, loader.getBounds().getMax().z, 1e-9);

		NamedNumbers[] samples = loader.readSamples(frame, 50);
		assertEquals(3, samples.length);
		assertEquals(3.0, samples[2].getByName("cartesianX").doubleValue());
		assertEquals(0.25, samples[1].getByName("cartesianY").doubleValue());
		assertEquals(30, samples[2].getByName("intensity").intValue());

		Field items = DataSetLoader.class.getDeclaredField("items");
		items.setAccessible(true);
		ImageEntry image = ((List<ImageEntry>) items.get(loader)).get(0);
		assertEquals("view", image.name);
		assertEquals(0xFF0000, image.readPrimaryImage().getRGB(2, 1) & 0xFFFFFF);
	}

	@Test
	void fixedFormatRoundsAndPadsTheDecimals() {
		assertEquals("-3.00050", DataSetLoader.formatFixed(-3.0005, 5));
		assertEquals("12.35", DataSetLoader.formatFixed(12.345678, 2));
	}

	@Test
	void packetBuffersRunAcrossPageChecksums(@TempDir Path dir) throws Exception {
		File scan = writeScan(dir.resolve("site.e57"), sectionAndPacket(1), "<r/>");
		ArchiveSource source = new ArchiveSource(scan, series(2), PAGE);

		BlockArchive packet = new BlockArchive(source, physical(80));

		assertEquals(65, packet.count);
		assertEquals(physical(145), packet.endOffset);
		byte[] first = new byte[30], second = new byte[25];
		packet.takeBuffer(0).get(first);
		packet.takeBuffer(1).get(second);
		for (int i = 0; i < 30; i++) {
			assertEquals(i + 1, first[i]);
		}
		for (int i = 0; i < 25; i++) {
			assertEquals(31 + i, second[i]);
		}
	}

	@Test
	void packetOfOtherVersionOrFieldCountIsRefused(@TempDir Path dir) throws Exception {
		File other = writeScan(dir.resolve("v2.e57"), sectionAndPacket(2), "<r/>");
		assertThrows(IOException.class, () -> new BlockArchive(new ArchiveSource(other, series(2), PAGE), physical(80)));

		File scan = writeScan(dir.resolve("site.e57"), sectionAndPacket(1), "<r/>");
		assertThrows(IOException.class, () -> new BlockArchive(new ArchiveSource(scan, series(3), PAGE), physical(80)));
	}
}
