package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/** Reads the logical bytes of a paged file from any physical offset, skipping the checksum at the end of each page. */
public class SeekableStream extends InputStream {

    private final FileInputStream in;
    private final FileChannel channel;
    private final int pageSize;
    private final ByteBuffer page;
    private long pageStart = -1;
    private long position;

    public SeekableStream(File file, int pageSize) throws FileNotFoundException {
        this(new FileInputStream(file), pageSize);
    }

    public SeekableStream(FileInputStream in, int pageSize) {
        this.in = in;
        this.channel = in.getChannel();
        this.pageSize = pageSize;
        this.page = ByteBuffer.allocate(pageSize);
    }

    /** Moves to the physical offset {@code offset}. */
    public void seek(long offset) {
        position = offset;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int done = 0;
        while (done < len) {
            long start = position - position % pageSize;
            if (start != pageStart) {
                page.clear();
                while (page.hasRemaining() && channel.read(page, start + page.position()) > 0) {
                    // fill the page up to the end of the file
                }
                page.flip();
                pageStart = start;
            }
            int inPage = (int) (position - start);
            int available = Math.min(page.limit(), pageSize - XmlDocumentIo.CHECKSUM_SIZE) - inPage;
            if (available <= 0) {
                if (page.limit() < pageSize) {
                    break;
                }
                position = start + pageSize;
                continue;
            }
            int n = Math.min(available, len - done);
            page.get(inPage, b, off + done, n);
            done += n;
            position += n;
        }
        return done == 0 && len > 0 ? -1 : done;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
