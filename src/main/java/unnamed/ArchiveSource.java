package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Reads the records of a series from its binary section: the section header (data offset at byte 16) leads to a
 * chain of data packets, each holding one buffer per field; a field's values run on from buffer to buffer.
 */
public class ArchiveSource {

    final File file;
    final SeriesHeader header;
    final int bufferSize;
    long totalRead;
    private long nextPacket;
    private final ValueSource[] sources;
    private final List<Deque<ByteBuffer>> pending = new ArrayList<>();

    public ArchiveSource(File file, SeriesHeader header, int bufferSize) throws IOException {
        this.file = file;
        this.header = header;
        this.bufferSize = bufferSize;
        this.sources = new ValueSource[header.count()];
        for (int i = 0; i < sources.length; i++) {
            pending.add(new ArrayDeque<>());
        }
        try (SeekableStream in = new SeekableStream(file, bufferSize)) {
            byte[] section = new byte[32];
            in.seek(header.offset);
            in.read(section);
            nextPacket = ByteBuffer.wrap(section).order(DataSetLoader.byteOrder).getLong(16);
        }
    }

    public boolean hasMore() {
        return totalRead < header.sampleCount;
    }

    public NamedNumbers readNext() throws IOException {
        NamedNumbers record = new NamedNumbers(header);
        for (int i = 0; i < sources.length; i++) {
            record.values[i] = nextValue(i);
        }
        totalRead++;
        return record;
    }

    /** Up to {@code count} records; fewer at the end of the series. */
    public SampleTable readRows(int count) throws IOException {
        SampleTable rows = new SampleTable(header, count);
        while (rows.position < count && hasMore()) {
            for (int i = 0; i < sources.length; i++) {
                rows.values[i][rows.position] = nextValue(i).doubleValue();
            }
            rows.position++;
            totalRead++;
        }
        return rows;
    }

    private Number nextValue(int field) throws IOException {
        while (sources[field] == null || !sources[field].hasNext()) {
            if (pending.get(field).isEmpty()) {
                readPacket();
            }
            sources[field] = header.fields.get(field).createReader(pending.get(field).poll(), sources[field]);
        }
        return sources[field].next();
    }

    private void readPacket() throws IOException {
        BlockArchive packet = new BlockArchive(this, nextPacket);
        for (int i = 0; i < sources.length; i++) {
            pending.get(i).add(packet.takeBuffer(i));
        }
        nextPacket = packet.endOffset;
    }
}
