package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Predicate;

/** Writes each visited node of a point-cloud tree straight into the converter's output cloud and counts the points done. */
public class ProgressWorker implements Predicate<DeviceQuery>, AutoCloseable {

    private final PointCloudConverter converter;

    private long done;

    public ProgressWorker(PointCloudConverter converter) {
        this.converter = converter;
    }

    @Override
    public boolean test(DeviceQuery node) {
        Cell cell = (Cell) node;
        try {
            converter.outputCloud.write(cell, converter.project.isColoured());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        done += cell.count;
        return true;
    }

    /** Points written so far. */
    public long getPointsWritten() {
        return done;
    }

    @Override
    public void close() throws IOException {
        converter.outputCloud.closeDataFile();
    }
}
