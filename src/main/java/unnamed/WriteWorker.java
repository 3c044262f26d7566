package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Collects the visited nodes of a point-cloud tree into pages, then writes them page by page into the converter's output cloud. */
public class WriteWorker implements Predicate<DeviceQuery>, AutoCloseable {

    /** Bytes of output records after which a new page begins. */
    static final long PAGE_BYTES = 1 << 20;

    private final PointCloudConverter converter;

    private final List<List<Cell>> pages = new ArrayList<>();

    private long pageBytes;

    private long written;

    public WriteWorker(PointCloudConverter converter) {
        this.converter = converter;
    }

    @Override
    public boolean test(DeviceQuery node) {
        Cell cell = (Cell) node;
        long bytes = cell.count * converter.outputCloud.getFormat(cell.getFormat()).getRecordBytes();
        if (pages.isEmpty() || pageBytes > 0 && pageBytes + bytes > PAGE_BYTES) {
            pages.add(new ArrayList<>());
            pageBytes = 0;
        }
        pages.get(pages.size() - 1).add(cell);
        pageBytes += bytes;
        converter.outputCloud.page = (short) pages.size();
        return true;
    }

    /** Writes the nodes of page {@code page} and reports the share of the expected bytes written. */
    public void writePage(short page) throws IOException {
        for (Cell cell : pages.get(page)) {
            written += converter.outputCloud.write(cell, converter.project.isColoured());
        }
        converter.progressCallback.accept(100f * written / converter.expectedBytes);
    }

    @Override
    public void close() throws IOException {
        converter.outputCloud.closeDataFile();
    }
}
