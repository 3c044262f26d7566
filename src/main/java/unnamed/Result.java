package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/** A point cloud read from disk: its node tree over one data file of point records. */
public class Result extends Geometry3 {

    private final Path data;

    private final boolean coloured;

    private final double[] extent;

    Cell root;

    private FileChannel channel;

    Result(Path data, boolean coloured, double[] extent) {
        this.data = data;
        this.coloured = coloured;
        this.extent = extent;
    }

    @Override
    public DeviceQuery a0() {
        return root;
    }

    @Override
    public double[] l(boolean cubic) {
        double[] box = extent.clone();
        if (cubic) {
            double side = Math.max(box[3] - box[0], Math.max(box[4] - box[1], box[5] - box[2]));
            for (int i = 0; i < 3; i++) {
                box[i + 3] = box[i] + side;
            }
        }
        return box;
    }

    @Override
    public boolean bw() {
        return coloured;
    }

    @Override
    public void bL() {
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            Log.logger.error(Log.a(e));
        }
    }

    /** Bytes of one stored point record: x, y, z floats, then r, g, b bytes when coloured. */
    long recordBytes() {
        return coloured ? 15 : 12;
    }

    /** The {@code length} bytes at {@code offset} of the data file. */
    ByteBuffer read(long offset, int length) throws IOException {
        if (channel == null) {
            channel = FileChannel.open(data, StandardOpenOption.READ);
        }
        ByteBuffer buffer = ByteBuffer.allocate(length);
        int n = 0;
        while (buffer.hasRemaining() && n >= 0) {
            n = channel.read(buffer, offset + buffer.position());
        }
        return buffer.flip();
    }
}
