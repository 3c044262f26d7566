package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** Job M2: the scan-file reader over a tiny paged file (64-byte pages, each ending in a 4-byte checksum). */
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

	@Test
	void openCopiesTheXmlHeaderThenStopsAtTheLostTagNames(@TempDir Path dir) throws Exception {
		String xml = "<e57Root><data3D/><images2D/></e57Root>";
		File scan = writeScan(dir.resolve("site.e57"), new byte[100], xml);

		// every element name the reader looks for is a lost text (""), so no raw-data element is found
		assertThrows(NullPointerException.class, () -> DataSetLoader.open(scan, true));

		// the sidecar (base name + a lost suffix) holds the XML section, read across the page checksums
		assertEquals(xml, Files.readString(dir.resolve("site")).trim());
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
