package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Rewrites the XML section of a paged scan file: first copies the file to the backup directory under the backup
 * name, then writes from the XML offset on, in pages that each end in their checksum; the file ends with the last page.
 */
public class BackupFileStream extends OutputStream {

    private final RandomAccessFile out;
    private final byte[] page;
    private long pageStart;
    private int used;

    public BackupFileStream(File file, File backupDirectory, String backupName) throws IOException {
        Files.copy(file.toPath(), new File(backupDirectory, backupName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        FileMetadata metadata = XmlDocumentIo.readMetadata(file);
        page = new byte[metadata.bufferSize];
        pageStart = metadata.xmlOffset - metadata.xmlOffset % page.length;
        used = (int) (metadata.xmlOffset - pageStart);
        out = new RandomAccessFile(file, "rw");
        out.seek(pageStart);
        out.readFully(page, 0, used);
        out.setLength(metadata.xmlOffset);
    }

    @Override
    public void write(int b) throws IOException {
        page[used++] = (byte) b;
        if (used == page.length - XmlDocumentIo.CHECKSUM_SIZE) {
            writePage();
        }
    }

    private void writePage() throws IOException {
        java.util.Arrays.fill(page, used, page.length, (byte) 0);
        out.seek(pageStart);
        out.write(page, 0, page.length - XmlDocumentIo.CHECKSUM_SIZE);
        out.write(XmlDocumentIo.checksum(page, page.length - XmlDocumentIo.CHECKSUM_SIZE));
        pageStart += page.length;
        used = 0;
    }

    @Override
    public void close() throws IOException {
        if (used > 0) {
            writePage();
        }
        out.close();
    }
}
