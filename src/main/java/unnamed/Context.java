package unnamed;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

/**
 * A point cloud in a folder: a text header (colour flag, default colour, extent, then one "node name count" line per
 * node, parents first) and one data file of the nodes' point records in header order.
 */
public class Context<T> {

    /** Name of the point data file in the cloud's folder. */
    static final String DATA_FILE = "points.bin";

    public final Class<T> type;

    private T geometry;

    private final LocatorType format;

    private final Path dir;

    private final Context<T> source;

    private double[] extent = new double[6];

    private Color colour;

    /** The root block of the cloud's tree. */
    public Block rootBlock;

    /** The options of a build into this cloud's folder; none for a cloud read or converted. */
    public final ReconstructionOptions options;

    /** The write mode in which {@link #writeData} streams the data through {@link #dataWriter} after the table. */
    public static final int STREAM_MODE = 1;

    public int writeMode;

    /** The entries of the table to write, the table itself, and the bytes of data it points to. */
    public int entryCount;

    public ByteArrayOutputStream tableStream;

    public long dataSize;

    /** Writes the data of the table's entries; returns the bytes written. */
    public LongSupplier dataWriter;

    private long timestamp;

    /** Pages collected for writing, then the page being written. */
    public short page;

    /** Number of pages to write. */
    public short pageCount;

    private float progress;

    private final Map<String, Long> written = new LinkedHashMap<>();

    private DataOutputStream stream;

    private Consumer<Float> listener;

    public Context(Class<T> type, Path dir) {
        this(type, null, LocatorType.FORMAT_POINT_CLOUD_DEFAULT, dir, null);
    }

    public Context(Class<T> type, T geometry, LocatorType format, Path dir, Context<T> source) {
        this(type, geometry, format, dir, source, null);
    }

    /** The cloud a build with {@code options} writes into their folder. */
    public Context(Class<T> type, T geometry, ReconstructionOptions options) {
        this(type, geometry, LocatorType.FORMAT_POINT_CLOUD_DEFAULT, options.directory, null, options);
    }

    private Context(Class<T> type, T geometry, LocatorType format, Path dir, Context<T> source, ReconstructionOptions options) {
        this.type = type;
        this.geometry = geometry;
        this.format = format;
        this.dir = dir;
        this.source = source;
        this.options = options;
    }

    /** Sets the time of the data the cloud is made from. */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** Makes the cloud's folder (with its parents) and prepares writing. */
    public void open() {
        FileUtil.createDirectories(dir);
        reset();
    }

    /** The cloud's header file. */
    public File outputFile() {
        return dir.resolve(format.getHeaderName()).toFile();
    }

    /**
     * Writes the number of table entries and the table to {@code out}, then, in {@link #STREAM_MODE}, the data through
     * {@link #dataWriter}; tells {@code written} the entries written. Returns the bytes written.
     */
    public long writeData(DataOutputStream out, Consumer<Integer> written) throws IOException {
        out.writeInt(entryCount);
        tableStream.writeTo(out);
        long data = writeMode == STREAM_MODE ? dataWriter.getAsLong() : 0;
        out.flush();
        written.accept(entryCount);
        progress = 100;
        return Integer.BYTES + tableStream.size() + data;
    }

    /** Ends writing the data file. */
    public void finish() {
        try {
            closeDataFile();
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /** Adds the time of the data, the number of table entries and the bytes of data to the header. */
    public void save() {
        try (PrintWriter out = new PrintWriter(new java.io.FileWriter(outputFile(), true))) {
            out.println("timestamp " + timestamp);
            out.println("entries " + entryCount);
            out.println("data " + dataSize);
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /** Reads the header and builds the geometry over the data file. */
    public void load() throws IOException {
        boolean coloured = false;
        List<String[]> nodes = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve(format.getHeaderName()))) {
            String[] parts = line.trim().split("\\s+");
            switch (parts[0]) {
                case "colours" -> coloured = parts[1].equals("1");
                case "colour" -> colour = new Color(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
                case "extent" -> {
                    for (int i = 0; i < 6; i++) {
                        extent[i] = Double.parseDouble(parts[i + 1]);
                    }
                }
                case "node" -> nodes.add(parts);
                default -> { }
            }
        }
        Result result = new Result(dir.resolve(DATA_FILE), coloured, extent.clone());
        Map<String, Cell> cells = new HashMap<>();
        long offset = 0;
        for (String[] node : nodes) {
            Cell cell = new Cell(node[1], Long.parseLong(node[2]), offset, result);
            offset += cell.count * result.recordBytes();
            Cell parent = cells.get(cell.name.substring(0, cell.name.length() - 1));
            if (parent != null) {
                parent.children.add(cell);
            } else if (result.root == null) {
                result.root = cell;
            }
            cells.put(cell.name, cell);
        }
        geometry = this.type.cast(result);
    }

    public T getGeometry() {
        return geometry;
    }

    public Path getDirectory() {
        return dir;
    }

    /** Prepares writing: no node written, no page, no progress. */
    public void reset() {
        written.clear();
        page = 0;
        pageCount = 0;
        progress = 0;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float percent) {
        progress = percent;
    }

    /** Sets the progress from the points done out of those of the cloud written from, and reports it. */
    public void setPointsDone(long done) {
        progress = 100f * done / ((Geometry3) (hasSource() ? source.getGeometry() : getGeometry())).getRootNode().getTotalPointCount();
        if (listener != null) {
            listener.accept(progress);
        }
    }

    public double[] getExtent() {
        return extent;
    }

    public void setExtent(double[] extent) {
        this.extent = extent.clone();
    }

    public Color getColour() {
        return colour;
    }

    public void setColour(Color colour) {
        this.colour = colour;
    }

    /** Sets the colour of points that carry none: {@code colour}, or {@code fallback} for a colourless source without one. */
    public void setColour(Color colour, boolean sourceColoured, Color fallback) {
        this.colour = colour != null || sourceColoured ? colour : fallback;
    }

    /** The format this cloud stores points read in {@code from} in: its own. */
    public LocatorType getFormat(LocatorType from) {
        return format;
    }

    /** Writes the point records that follow to {@code out}, reporting progress to {@code progress}. */
    public void startWriting(OutputStream out, Consumer<Float> progress) {
        written.clear();
        stream = new DataOutputStream(new BufferedOutputStream(out));
        listener = progress;
    }

    /** Begins writing the data file. */
    public void openDataFile() throws IOException {
        startWriting(Files.newOutputStream(dir.resolve(DATA_FILE)), listener);
    }

    /** Whether this cloud is written from a source cloud (else from its own geometry). */
    public boolean hasSource() {
        return source != null;
    }

    /** Whether pages are waiting to be written. */
    public boolean hasPages() {
        return page > 0;
    }

    /** Writes the records of {@code cell} in this cloud's format; returns the bytes written. */
    long write(Cell cell, boolean sourceColoured) throws IOException {
        ByteBuffer in = cell.read();
        for (long n = 0; n < cell.count; n++) {
            for (int k = 0; k < 3; k++) {
                stream.writeFloat(in.getFloat());
            }
            if (sourceColoured) {
                stream.write(in.get());
                stream.write(in.get());
                stream.write(in.get());
            } else {
                stream.write(colour.getRed());
                stream.write(colour.getGreen());
                stream.write(colour.getBlue());
            }
        }
        written.put(cell.name, cell.count);
        return cell.count * format.getRecordBytes();
    }

    /** Ends the data file. */
    public void closeDataFile() throws IOException {
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }

    /** Saves the header of the nodes written. */
    public void saveHeader() throws IOException {
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(dir.resolve(format.getHeaderName())))) {
            out.println("colours 1");
            if (colour != null) {
                out.println("colour " + colour.getRed() + " " + colour.getGreen() + " " + colour.getBlue());
            }
            out.println("extent " + extent[0] + " " + extent[1] + " " + extent[2] + " " + extent[3] + " " + extent[4] + " " + extent[5]);
            written.forEach((name, count) -> out.println("node " + name + " " + count));
        }
    }
}
