package unnamed;

import geometry.Point3;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * A point cloud read from disk: its node tree over one data file of point records. Or an octree being built in a
 * work folder: a root cell over a block, cells of {@code gridSize} places a side down to {@code maxLevel}, whose
 * buffered points are handed on in chunks to be written.
 */
public class Result extends Geometry3 {

    private final Path data;

    private final boolean coloured;

    private final double[] extent;

    Cell root;

    private FileChannel channel;

    /** The folder of the cells' own files. */
    final Path directory;

    final int gridSize;

    final int maxLevel;

    private List<Chunk> free;

    private Queue<Chunk> out;

    Result(Path data, boolean coloured, double[] extent) {
        this.data = data;
        this.coloured = coloured;
        this.extent = extent;
        this.directory = data.getParent();
        this.gridSize = 1;
        this.maxLevel = 0;
    }

    /**
     * The octree to build over {@code rootBlock} in the options' folder: cells of {@code searchRadius} grid places a
     * side, down to the level whose grid spacing is {@code minX}.
     */
    public Result(Block rootBlock, ReconstructionOptions options) {
        this.data = null;
        this.coloured = options.cache.getPointSize() > 12;
        Point3 min = rootBlock.getMin();
        Point3 max = rootBlock.getMax();
        this.extent = new double[] {min.x, min.y, min.z, max.x, max.y, max.z};
        this.directory = options.directory;
        this.gridSize = options.searchRadius;
        this.maxLevel = (int) Math.max(0, Math.round(Math.log(rootBlock.getSize() / options.searchRadius / options.minX) / Math.log(2)));
        this.root = new Cell("r", 0, 0, this);
        root.setBlock(rootBlock);
    }

    public Cell getRoot() {
        return root;
    }

    /** Where the cells hand their points on: chunks are taken from {@code free} and put in {@code out}. */
    void setOutput(List<Chunk> free, Queue<Chunk> out) {
        this.free = free;
        this.out = out;
    }

    /** Hands the records of {@code cell} on in chunks, waiting for free ones; {@code last} marks the last of the cell. */
    void deliver(Cell cell, byte[] records, boolean last) throws InterruptedException {
        int offset = 0;
        while (offset < records.length) {
            Chunk chunk = CloudProcessor.pollPoint(free);
            if (chunk == null) {
                Thread.sleep(10);
                continue;
            }
            int length = Math.min(records.length - offset, (int) (chunk.buffer.remaining() / recordBytes() * recordBytes()));
            chunk.buffer.put(records, offset, length);
            offset += length;
            chunk.cell = cell;
            chunk.label = cell.getName();
            chunk.log = cell.markWritten();
            chunk.logFinished = last && offset == records.length;
            chunk.buffer.flip();
            out.offer(chunk);
        }
    }

    /** Hands on what every cell still holds, as the last of each. */
    void takeAll() throws InterruptedException {
        List<Cell> cells = new ArrayList<>();
        root.visit(TraversalOrder.LEVEL_BY_LEVEL, node -> cells.add((Cell) node));
        for (Cell cell : cells) {
            while (true) {
                try (ContextGuard guard = cell.acquire()) {
                    if (cell.size() > 0) {
                        cell.take(true);
                    }
                    break;
                } catch (GuardException held) {
                    Thread.sleep(10);
                }
            }
        }
    }

    @Override
    public DeviceQuery getRootNode() {
        return root;
    }

    @Override
    public double[] getBounds(boolean cubic) {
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
    public boolean isColoured() {
        return coloured;
    }

    @Override
    public void release() {
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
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
