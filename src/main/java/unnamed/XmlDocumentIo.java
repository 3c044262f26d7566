package unnamed;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.CRC32C;

import org.apache.commons.io.input.BoundedInputStream;
import org.w3c.dom.Document;

/**
 * Reads and writes the parts of a paged scan file: the 48-byte header (fields little-endian: physical file length at
 * 16, XML offset at 24, XML length at 32, page size at 40) and the XML section; each page ends in a 4-byte checksum.
 */
public final class XmlDocumentIo {

    static final int HEADER_SIZE = 48;
    static final int CHECKSUM_SIZE = 4;

    private XmlDocumentIo() {
    }

    public static FileMetadata readMetadata(File file) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(DataSetLoader.byteOrder);
        try (FileInputStream in = new FileInputStream(file)) {
            if (in.getChannel().read(header, 0) < HEADER_SIZE) {
                throw new EOFException(file.getPath());
            }
        }
        FileMetadata metadata = new FileMetadata();
        metadata.fileLength = header.getLong(16);
        metadata.xmlOffset = header.getLong(24);
        metadata.byteCount = header.getLong(32);
        metadata.bufferSize = metadata.dataLayout = (int) header.getLong(40);
        metadata.backupDirectory = new File(System.getProperty("java.io.tmpdir"));
        metadata.backupName = file.getName();
        return metadata;
    }

    /** Writes the lengths and the XML offset of {@code metadata} into the header and renews the first page's checksum. */
    public static void writeMetadata(File file, FileMetadata metadata) throws IOException {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            byte[] page = new byte[metadata.bufferSize - CHECKSUM_SIZE];
            out.readFully(page);
            ByteBuffer.wrap(page).order(DataSetLoader.byteOrder).putLong(16, metadata.fileLength)
                    .putLong(24, metadata.xmlOffset).putLong(32, metadata.byteCount);
            out.seek(0);
            out.write(page);
            out.write(checksum(page, page.length));
        }
    }

    /** The XML section as a stream. */
    public static InputStream openStream(File file, FileMetadata metadata) throws IOException {
        SeekableStream in = new SeekableStream(file, metadata.bufferSize);
        in.seek(metadata.xmlOffset);
        return new BoundedInputStream(in, metadata.byteCount);
    }

    public static byte[] readXml(File file, FileMetadata metadata) throws IOException {
        try (InputStream in = openStream(file, metadata)) {
            return in.readAllBytes();
        }
    }

    /** The parsed XML, or null when it is not well-formed. */
    public static Document parse(byte[] xml) {
        return XmlUtils.parseDocument(new ByteArrayInputStream(xml));
    }

    /** Parses and closes {@code in}; null when it is not well-formed. */
    public static Document parseDocument(InputStream in) throws IOException {
        try (in) {
            return XmlUtils.parseDocument(in);
        }
    }

    /** The physical offset reached after reading {@code length} logical bytes from physical {@code offset}. */
    public static long computeEnd(long offset, int length, int pageSize) {
        int usable = pageSize - CHECKSUM_SIZE;
        long logical = offset / pageSize * usable + offset % pageSize + length;
        return logical / usable * pageSize + logical % usable;
    }

    /** The little-endian CRC-32C of the first {@code length} bytes of {@code data}. */
    static byte[] checksum(byte[] data, int length) {
        CRC32C crc = new CRC32C();
        crc.update(data, 0, length);
        return ByteBuffer.allocate(CHECKSUM_SIZE).order(DataSetLoader.byteOrder).putInt((int) crc.getValue()).array();
    }
}
