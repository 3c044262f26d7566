/*
 * Loads a file ending in .e57. open checks the path, loadFile reads the file's metadata through
 * XmlDocumentIo, and loadXml parses the embedded XML. That XML fills the series headers, a
 * bounding Block, named SpriteSequence frames and ImageEntry items. The maps, the first frame and
 * the stored metadata are then shared by the accessors and by readSamples, streamSamples and
 * streamRows. Each of those three builds a fresh ArchiveSource over the file using the metadata's
 * data layout, so loadFile must have run before any read. Static helpers parse numbers with
 * optional logged warnings, write doubles with fixed decimals, measure bit lengths and build a
 * rotation matrix from a quaternion, while main drives a sample file through reading, timing and
 * export.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import geometry.Matrix2;
import geometry.Quaternion;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataSetLoader {
    
    static int defaultCount               = 1000;
    /**
     * When true, and the XML holds more than one frame group, loadXml appends each group's padded
     * index text to its name before making the name unique.
     */
    public static boolean suffixEnabled   = false;
    static final ByteOrder byteOrder      = ByteOrder.LITTLE_ENDIAN;
    
    /**
     * Series headers keyed by name; loadXml stores at most one, under a fixed key, and the TreeMap
     * keeps keys sorted.
     */
    private Map<String, SeriesHeader> sequences;
    /**
     * Frames keyed by their unique alias; because it is a TreeMap, getFrames iterates in sorted
     * alias order, not in document order.
     */
    private Map<String, SpriteSequence> frames;
    /**
     * First frame added while parsing, in document order. getFrame falls back to it and
     * getDefaultFrame returns it; it stays null when no frame was parsed.
     */
    private SpriteSequence firstFrame;
    /**
     * Stays null when the XML has no images element.
     */
    private List<ImageEntry> items;
    /**
     * Set only when the XML has a bounds group; otherwise getBounds hands out a new empty Block
     * instead.
     */
    private Block bounds;
    
    public Collection<SpriteSequence> getFrames() {
        return frames.values();
    }
    
    /**
     * An unknown key returns the first parsed frame, so a miss looks the same as asking for that
     * frame; the result is null only when no frame was parsed at all.
     */
    public SpriteSequence getFrame(String key) {
        if (frames.containsKey(key)) {
            return frames.get(key);
        }
        
        return firstFrame;
    }
    
    public SpriteSequence getDefaultFrame() {
        return firstFrame;
    }
    
    /** The size in bytes of all frames' samples held as doubles. */
    public long sumSizes() {
        long total = 0;
        for (SpriteSequence frame : frames.values()) {
            // Each frame adds samples times columns times 8 bytes, e.g. 1000 samples with 4
            // columns add 1000 * 4 * 8 = 32000.
            total += frame.sampleCount * frame.columnCount() * Double.BYTES;
        }
        
        return total;
    }
    
    /**
     * Sums the sample counts of all frames, or returns -1 when there are none.
     */
    public long getTotalSampleCount() {
        // An empty frame map yields -1 rather than 0, so callers can tell "no frames" apart from
        // frames that hold zero samples.
        if (frames == null || frames.size() <= 0) {
            return -1;
        }
        
        long total = 0;
        for (SpriteSequence frame : frames.values()) {
            total += frame.sampleCount;
        }
        
        return total;
    }
    
    /**
     * Source file, set by the constructor and read by every loading and reading step.
     */
    File file;
    /**
     * Filled by loadFile. loadXml and all three sample readers depend on it, so it must be set
     * before any of them runs.
     */
    FileMetadata fileData;
    
    public File getFile() {
        return file;
    }
    
    public void setFile(File value) {
        file = value;
    }
    
    /**
     * This is an instance field, so it reads the string table only after the static initializer
     * below has filled it.
     */
    public String label = strings[61];

    /**
     * Returns 0 when Float.parseFloat rejects the text, so a bad value cannot be told apart from a
     * real zero. A warning is logged only when warn is set, e.g. parseFloat("abc", "x", false)
     * returns 0.0 silently.
     */
    public static float parseFloat(String value, String name, boolean warn) {
        float result = 0.0F;
        try {
            result = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            if (warn) {
                String detail = "";
                // The raw text is added to the message only when it is non-null.
                if (value != null) {
                    detail = strings[30] + value + "";
                }
                
                // A null or empty name selects the message variant without a field name.
                if (name == null || name.equals("")) {
                    Log.logger.warn(strings[6] + detail);
                } else {
                    Log.logger.warn(strings[14] + name + detail);
                }
            }
        }
        
        return result;
    }
    
    /**
     * Same contract as parseFloat, with double precision and its own set of messages.
     */
    public static double parseDouble(String value, String name, boolean warn) {
        double result = 0.0;
        try {
            result = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            if (warn) {
                String detail = "";
                if (value != null) {
                    detail = strings[8] + value + "";
                }
                
                if (name == null || name.equals("")) {
                    Log.logger.warn(strings[67] + detail);
                } else {
                    Log.logger.warn(strings[36] + name + detail);
                }
            }
        }
        
        return result;
    }
    
    /**
     * Same contract as parseFloat. Text such as "3.5", or digits beyond the int range, is rejected
     * by Integer.parseInt and gives 0.
     */
    public static int parseInt(String value, String name, boolean warn) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            if (warn) {
                String detail = "";
                if (value != null) {
                    detail = strings[30] + value + "";
                }
                
                if (name == null || name.equals("")) {
                    Log.logger.warn(strings[5] + detail);
                } else {
                    Log.logger.warn(strings[47] + name + detail);
                }
            }
        }
        
        return result;
    }
    
    /**
     * Same contract as parseInt, but with the long range.
     */
    public static long parseLong(String value, String name, boolean warn) {
        long result = 0L;
        try {
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
            if (warn) {
                String detail = "";
                if (value != null) {
                    detail = strings[30] + value + "";
                }
                
                if (name == null || name.equals("")) {
                    Log.logger.warn(strings[16] + detail);
                } else {
                    Log.logger.warn(strings[13] + name + detail);
                }
            }
        }
        
        return result;
    }

    /**
     * Opens and parses the given file; returns null when it cannot be read.
     */
    public static DataSetLoader open(File file, boolean copyXml) {
        // Bad paths are rejected with an exception, unlike read failures, which return null.
        if (file == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        
        if (!file.exists()) {
            throw new IllegalArgumentException(strings[37]);
        }
        
        // The extension test lower-cases the path first, so "SCAN.E57" passes as well.
        if (!file.toString().toLowerCase().endsWith(strings[33])) {
            throw new IllegalArgumentException(strings[52]);
        }
        
        Log.logger.info(strings[41] + file.getAbsolutePath());
        
        DataSetLoader result;
        try {
            // Order matters: loadXml reads the XML using the metadata that loadFile stores in
            // fileData.
            result = new DataSetLoader(file);
            result.loadFile();
            result.loadXml(copyXml);
        } catch (IOException e) {
            
            // An IOException from either step discards the partly built loader, and the caller
            // receives null.
            result = null;
            
            Log.logger.error(strings[17]);
            Log.logger.error(Log.stackTrace(e));
        }
        
        return result;
    }
    
    /**
     * Converts the Path to a File and applies the same checks as the File overload.
     */
    public static DataSetLoader open(Path file, boolean copyXml) {
        return open(file.toFile(), copyXml);
    }
    
    public Block getBounds() {
        // When no bounds were parsed, each call returns a fresh empty Block, so changes made to it
        // are not kept.
        if (bounds != null) {
            return bounds;
        }
        
        return new Block();
    }
    
    /**
     * Private, so instances come only from open, which also loads the file.
     */
    private DataSetLoader(File file) {
        sequences = new TreeMap<>();
        frames    = new TreeMap<>();
        setFile(file);
    }
    
    /**
     * Builds a value with the lowest bitCount bits set, e.g. 3 gives binary 111 = 7.
     */
    private static long bitMask(int bitCount) {
        int result = 0;
        
        for (int i = 0; i < bitCount; i++) {
            result |= (1 << i);
        }
        
        return result;
    }
    
    /**
     * Reads the file's metadata through XmlDocumentIo and keeps it for the later XML and sample
     * reads.
     */
    private void loadFile() throws FileNotFoundException, IOException {
        fileData = XmlDocumentIo.readMetadata(getFile());
    }
    
    /**
     * Reads the embedded XML bytes and optionally saves them beside the file. It then fills
     * sequences, bounds, frames and items, and returns the XML text, or null when the bytes cannot
     * be parsed.
     */
    private String loadXml(boolean copyXml) throws FileNotFoundException, IOException {
        byte[] xml = XmlDocumentIo.readXml(getFile(), fileData);
        
        if (copyXml) {
            // new String(byte[]) decodes with the platform default charset.
            String xmlString = new String(xml);
            
            String basePath = FilenameUtils.getBaseName(file.getName());
            // The copy uses the source's base name plus .xml, e.g. scan.e57 gives scan.xml in the
            // same folder.
            String newFileName = basePath + strings[39];
            File newFile = file.toPath().getParent().resolve(newFileName).toFile();
            
            // Failures to create or write the copy are only logged at debug level, so parsing goes
            // on without it.
            try {
                if (!newFile.exists()) {
                    newFile.createNewFile();
                }
            } catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
            
            // PrintWriter(File) truncates an existing file, so an earlier copy is replaced rather
            // than appended to.
            try (PrintWriter out = new PrintWriter(newFile)) {
                out.println(xmlString);
            } catch (FileNotFoundException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
        
        Document xmlDoc = XmlDocumentIo.parse(xml);
        
        // An unparsable document leaves the maps empty, with firstFrame and bounds null.
        if (xmlDoc == null) {
            return null;
        }
        
        // normalize merges adjacent text nodes, so getTextContent below sees each value as a
        // single string.
        xmlDoc.getDocumentElement().normalize();
        
        Element rawDataSets = xmlDoc.getDocumentElement();

        // Only the first data3D element is used, and getElementsByTagName searches all of its
        // descendants, not just its children.
        Element rawData = (Element)rawDataSets.getElementsByTagName(strings[38]).item(0);
        
        try {
            Element seriesGroup = (Element)rawData.getElementsByTagName(strings[57]).item(0);
            
            if (seriesGroup != null) {
                Element seriesSeries = (Element)seriesGroup.getElementsByTagName(strings[45]).item(0);
                Element seriesInternal = (Element)seriesSeries.getElementsByTagName(strings[48]).item(0);
                
                SeriesHeader header = new SeriesHeader(this, seriesInternal);
                
                // Stored under a fixed key, so a file yields at most one series header.
                sequences.put(strings[53], header);
            }
            
            Element frameGroup = (Element)rawData.getElementsByTagName(strings[15]).item(0);
            
            if (frameGroup != null) {
                // Each limit starts at 0, so a limit element missing from the group leaves that
                // side of the box at 0.
                bounds = new Block();
                
                double left = 0;
                double top = 0;
                double front = 0;
                double right = 0;
                double bottom = 0;
                double back = 0;
                
                // Unlike the descendant searches elsewhere, only direct children are inspected
                // here; non-element nodes such as whitespace text are skipped.
                NodeList nodes = frameGroup.getChildNodes();
                
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    
                    if (!(node instanceof Element)) {
                        continue;
                    }
                    
                    // An ElementField is built for every child element, including ones whose names
                    // match none of the six limits.
                    ElementField element = new ElementField((Element)node);
                
                    String nodeName = node.getNodeName();
                    if (nodeName.equals(strings[54])) {
                        left = element.getValue().doubleValue();
                    } else if (nodeName.equals(strings[60])) {
                        top = element.getValue().doubleValue();
                    } else if (nodeName.equals(strings[69])) {
                        front = element.getValue().doubleValue();
                    } else if (nodeName.equals(strings[32])) {
                        right = element.getValue().doubleValue();
                    } else if (nodeName.equals(strings[51])) {
                        bottom = element.getValue().doubleValue();
                    } else if (nodeName.equals(strings[26])) {
                        back = element.getValue().doubleValue();
                    }
                }
    
                // The minimum corner is passed first and the maximum corner second.
                bounds.include(left, top, front);
                bounds.include(right, bottom, back);
            }
            
            // Every vectorChild below data3D is a candidate frame; a candidate without a points
            // element adds nothing.
            NodeList framesWrapper = rawData.getElementsByTagName(strings[43]);
            for (int i = 0; i < framesWrapper.getLength(); i++) {
                Object framesWrapperItem = framesWrapper.item(i);
                
                if (!(framesWrapperItem instanceof Element)) {
                    continue;
                }
                
                // This local shadows the frames field, which is why the map is reached through
                // this.frames below.
                Element frames = (Element)framesWrapperItem;
                
                String indexString = "";
                
                NodeList frameIndices = frames.getElementsByTagName(strings[11]);
                
                if ((frameIndices != null) && (frameIndices.getLength() > 0)) {
                    indexString = frameIndices.item(0).getTextContent();
                    
                    // strip the leading prefix, then pad to at least three characters
                    while (indexString.startsWith("")) {
                        indexString = indexString.substring(1);
                    }
                    while (indexString.length() < 3) {
                        indexString = "" + indexString;
                    }
                }
                
                // The default alias is the file's base name, used when the group has no name
                // element.
                String internalAlias = FilenameUtils.getBaseName(file.getName());
                
                NodeList frameAlias = frames.getElementsByTagName(strings[64]);
                
                if ((frameAlias != null) && (frameAlias.getLength() > 0)) {
                    internalAlias = frameAlias.item(0).getTextContent();
                    
                    // Renaming happens only when there are several candidate groups; a lone group
                    // keeps its name as written.
                    if (framesWrapper.getLength() > 1) {
                        if (suffixEnabled && !indexString.equals("")) {
                            internalAlias = internalAlias + "" + indexString;
                        }

                        String aliasBase = internalAlias;
                        int aliasIndex = 0;

                        // Appends a separator and a rising counter until the alias is free, e.g. a
                        // second group named scan gets counter 1 and a third gets counter 2.
                        while (this.frames.containsKey(internalAlias)) {
                            aliasIndex++;
                            internalAlias = aliasBase + strings[12] + aliasIndex;
                        }
                    }
                }
                
                NodeList frameSets = frames.getElementsByTagName(strings[34]);
                
                if ((frameSets != null) && (frameSets.getLength() > 0)) {
                    // Each frame receives the first points element, its whole group element, the
                    // alias and the index text.
                    SpriteSequence spriteSequence = new SpriteSequence(
                        this,
                        (Element)frameSets.item(0),
                        frames,
                        internalAlias,
                        indexString
                    );
                    this.frames.put(internalAlias, spriteSequence);

                    // Document order, not the sorted map order, decides which frame is the
                    // default.
                    if (firstFrame == null) {
                        firstFrame = spriteSequence;
                    }
                }
            }
            
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        
        // Images are searched from the document root, not inside data3D.
        Element imagesNode = (Element)rawDataSets.getElementsByTagName(strings[18]).item(0);
        
        if (imagesNode != null) {
            NodeList images = imagesNode.getElementsByTagName(strings[22]);

            Log.logger.info(strings[9] + images.getLength());
            // Pre-sized to the number of image nodes; each node becomes an ImageEntry bound to
            // this loader.
            this.items = new ArrayList<>(images.getLength());
            for (int i = 0; i < images.getLength(); i++) {
                Node item = images.item(i);
                
                items.add(new ImageEntry(this, item));
            }
        }
        
        // The text is rebuilt from the same bytes; open does not use the returned value.
        return new String(xml);
    }
    
    /**
     * Reads samples from the start of the entry into an array. A negative or too-large count means
     * all samples, e.g. count -1 on an entry of 500 samples returns 500 elements.
     */
    public NamedNumbers[] readSamples(SeriesHeader entry, int count) throws IOException {
        if (count < 0 || count > entry.sampleCount) {
            count = (int)entry.sampleCount;
        }
        
        NamedNumbers[] result = new NamedNumbers[count];
        ArchiveSource reader = new ArchiveSource(getFile(), entry, this.fileData.dataLayout);
        
        // Fills exactly count slots; unlike streamSamples, the loop does not consult hasMore.
        for (int i = 0; i < result.length;) {
            result[i++] = reader.readNext();
        }
        
        return result;
    }
    
    /**
     * Pushes samples one at a time to the callback, stopping at count or when the reader runs out.
     * It returns the reader's totalRead, and count is clamped the same way as in readSamples.
     */
    public long streamSamples(SeriesHeader entry, Consumer<NamedNumbers> callback, long count) throws IOException, Exception {
        if (count < 0 || count > entry.sampleCount) {
            count = (int)entry.sampleCount;
        }
        
        // Every call opens its own reader at the start of the data, so repeated calls reread the
        // same samples.
        ArchiveSource reader = new ArchiveSource(getFile(), entry, this.fileData.dataLayout);
        
        int i = 0;
        
        while (i < count && reader.hasMore()) {
            callback.accept(reader.readNext());
            i++;
        }
        
        return reader.totalRead;
    }
    
    /**
     * Delivers batches as SampleTable objects, each requested with readRows(rowCount). The
     * do-while calls the callback at least once, even when sampleCount is 0. Example: sampleCount
     * 2500 with rowCount 1000 leaves 1500, 500, then -500, giving three callbacks.
     */
    public long streamRows(SeriesHeader entry, Consumer<SampleTable> callback, int rowCount, long sampleCount) throws IOException, Exception {
        if (sampleCount < 0 || sampleCount > entry.sampleCount) {
            sampleCount = (int)entry.sampleCount;
        }
        
        ArchiveSource reader = new ArchiveSource(getFile(), entry, this.fileData.dataLayout);
        
        do {
            callback.accept(reader.readRows(rowCount));
            
            sampleCount-= rowCount;
        } while (sampleCount > 0 && reader.hasMore());
        
        return reader.totalRead;
    }
    
    /**
     * Writes the text header in this order: the row count, the column count, the offset, and three
     * transform rows. It then writes the same three rows each ending in 0, and finally the offset
     * ending in 1.
     */
    private void writeHeader(PrintWriter out, SpriteSequence sequence) {
        out.println(String.format(strings[24], sequence.getRows()).replace("", ""));
        out.println(String.format(strings[35], sequence.getColumns()).replace("", ""));
        out.println(String.format(strings[29], sequence.offset.x, sequence.offset.y, sequence.offset.z).replace("", ""));
        out.println(String.format(strings[31], sequence.transform.m00, sequence.transform.m01, sequence.transform.m02).replace("", ""));
        out.println(String.format(strings[31], sequence.transform.m10, sequence.transform.m11, sequence.transform.m12).replace("", ""));
        out.println(String.format(strings[31], sequence.transform.m20, sequence.transform.m21, sequence.transform.m22).replace("", ""));
        out.println(String.format(strings[66], sequence.transform.m00, sequence.transform.m01, sequence.transform.m02).replace("", ""));
        out.println(String.format(strings[62], sequence.transform.m10, sequence.transform.m11, sequence.transform.m12).replace("", ""));
        out.println(String.format(strings[62], sequence.transform.m20, sequence.transform.m21, sequence.transform.m22).replace("", ""));
        out.println(String.format(strings[23], sequence.offset.x, sequence.offset.y, sequence.offset.z).replace("", ""));
    }
    
    /**
     * Opens a fixed sample path with XML copying and prints the first 50 samples of the default
     * frame. It then times the streaming paths and, when the frame has position data, exports it
     * as text plus two PNG images and returns. Otherwise it saves each embedded image next to the
     * input.
     */
    public static void main(String[] args) {
        Path file = Paths.get(strings[58]);
        DataSetLoader im = DataSetLoader.open(file, true);
        
        try {
            System.out.println(strings[65]);
            // im is null when open failed; the NullPointerException handler below catches that
            // case.
            NamedNumbers[] series = im.readSamples(im.getDefaultFrame(), 50);
            
            for (NamedNumbers subItem : series) {
                System.out.println(subItem);
            }
        } catch (IOException e) {
            Log.logger.error(strings[68]);
            Log.logger.error(Log.stackTrace(e));
            
            pauseAndExit(strings[21]);
        } catch (NullPointerException e) {
            System.out.println(strings[7]);
        }
        
        try {
            long startTime = 0;
            int count = 10;
            int limit = 125376;
            
            long[] times = new long[count];
            // Shared counter of samples whose tested column is 0; each getAndSet(0) reports the
            // count and resets it for the next run.
            AtomicLong emptyCount2 = new AtomicLong();
            
            SpriteSequence frame = im.getDefaultFrame();

            if (frame.hasColumn(strings[50])) {
                
                Consumer<NamedNumbers> pixelConsumer = (NamedNumbers sample) -> {
                    if (sample.getByName(strings[50]).doubleValue() == 0) {
                        emptyCount2.incrementAndGet();
                    }
                };
                
                Consumer<SampleTable> setConsumer = (SampleTable set) -> {
                    // Only rows below position hold data for this batch, so the loop stops there
                    // rather than at the table's capacity.
                    for (int i = 0; i < set.position; i++) {
                        double val = set.getByName(i, strings[44]).doubleValue();
                        
                        if (val == 0) {
                            emptyCount2.incrementAndGet();
                        }
                    }
                };
                
                // Each of the count runs rereads from the start, because every stream call opens a
                // new reader.
                for (int i = 0; i < times.length; i++) {
                    long cd = System.currentTimeMillis();
                    im.streamSamples(frame, pixelConsumer, limit);
                    times[i] = System.currentTimeMillis() - cd;
                }

                printStats(strings[55], count, limit, times);
                System.out.println(strings[40] + emptyCount2.getAndSet(0));
                
                for (int i = 0; i < times.length; i++) {
                    long cd = System.currentTimeMillis();
                    // The same sample limit is streamed in batches of 10, then 100 and then 1000
                    // rows, so the three timings compare batch sizes.
                    im.streamRows(frame, setConsumer, 10, limit);
                    times[i] = System.currentTimeMillis() - cd;
                }

                printStats(strings[56], count, limit, times);
                System.out.println(strings[63] + emptyCount2.getAndSet(0));

                for (int i = 0; i < times.length; i++) {
                    long cd = System.currentTimeMillis();
                    im.streamRows(frame, setConsumer, 100, limit);
                    times[i] = System.currentTimeMillis() - cd;
                }

                printStats(strings[25], count, limit, times);
                System.out.println(strings[63] + emptyCount2.getAndSet(0));

                for (int i = 0; i < times.length; i++) {
                    long cd = System.currentTimeMillis();
                    im.streamRows(frame, setConsumer, 1000, limit);
                    times[i] = System.currentTimeMillis() - cd;
                }

                printStats(strings[49], count, limit, times);
                System.out.println(strings[63] + emptyCount2.getAndSet(0));

                // The export timing starts here, so the runs above are excluded from it.
                startTime = System.currentTimeMillis();
            }
            
            
            {
                Path destinationPath = Paths.get(strings[46]);
                
                SpriteSequence set = im.getDefaultFrame();
                
                // Export happens only when the frame has position data, and the return afterwards
                // skips the image extraction below.
                if (set.hasPosition()) {
                    String basePath   = FilenameUtils.getBaseName(file.toString());
                    String colorPath  = basePath + strings[4];
                    String absPath    = basePath + strings[28];
                    String heatPath   = basePath + strings[59];

                    File colorFile    = destinationPath.resolve(colorPath).toFile();

                    long size;
                    try (
                        PrintWriter colorWriter = new PrintWriter(new BufferedOutputStream(new FileOutputStream(colorFile), 4 * 1024 * 1024));
                    ) {
                        // The image width is the row count and the height is the column count; z
                        // is the last valid pixel row.
                        int w = set.getRows();
                        int h = set.getColumns();
                        int z = set.getColumns() - 1;

                        BufferedImage absImage = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
                        BufferedImage colorImage = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
                        
                        int bufferSize = 1000;
                        String del = " ";
                        
                        Consumer<SampleTable> setConsumer = (SampleTable setPart) -> {
                            final StringBuilder color_text = new StringBuilder(50);
                            
                            for (int i = 0; i < setPart.position; i++) {
                                color_text.setLength(0);
                                
                                double xValue = setPart.getAt(i, set.altFrameA).doubleValue();
                                double yValue = setPart.getAt(i, set.altFrameB).doubleValue();
                                double zValue = setPart.getAt(i, set.altFrameC).doubleValue();
                                double depth = setPart.getAt(i, set.padW).doubleValue();
                                int rv = setPart.getAt(i, set.offsetX).intValue();
                                int gv = setPart.getAt(i, set.offsetY).intValue();
                                int bv = setPart.getAt(i, set.offsetZ).intValue();
                                int yv = setPart.getAt(i, set.frameRepeat).intValue();
                                int xv = setPart.getAt(i, set.frameDelay).intValue();

                                appendFixed(xValue, 5, color_text);
                                color_text.append(del);
                                appendFixed(yValue, 5, color_text);
                                color_text.append(del);
                                appendFixed(zValue, 5, color_text);
                                color_text.append(del);
                                appendFixed(depth, 5, color_text);
                                color_text.append(del);
                                color_text.append(String.valueOf(rv));
                                color_text.append(del);
                                color_text.append(String.valueOf(gv));
                                color_text.append(del);
                                color_text.append(String.valueOf(bv));
                                color_text.append(del);

                                // Packs an opaque ARGB pixel from the low byte of each channel,
                                // e.g. rv 300 keeps 300 & 0xFF = 44.
                                int color = (255 << 24) | ((rv & 0xFF) << 16) | ((gv & 0xFF) << 8) | ((bv & 0xFF) << 0);
                                // Scales depth to a 0..255 grey level, e.g. 0.5 gives (int)127.5 =
                                // 127; depth 1.2 gives 306, which the mask wraps to 50.
                                int intensity = (int)(depth * 255) & 0xFF;
                                int intensity2 =  (255 << 24) | (intensity << 16) | (intensity << 8) | (intensity << 0);
                                
                                
                                // z - yv flips the image vertically, so yv 0 lands on the bottom
                                // pixel row.
                                colorImage.setRGB(xv, z - yv, color);
                                absImage.setRGB(xv, z - yv, intensity2);

                                // Each line holds x, y, z and depth with five decimals, then r, g
                                // and b, each followed by the space delimiter.
                                colorWriter.println(color_text.toString());
                            }
                        };
                        
                        {
                            // The header must go into the same writer before the streamed rows.
                            im.writeHeader(colorWriter, set);
                            // sampleCount -1 streams every sample of the frame.
                            size = im.streamRows(set, setConsumer, bufferSize, -1);
                            
                            // The grey image goes to the _depth.png name and the colour image to
                            // the _color.png name, both beside the text file.
                            ImageWriter.write(
                                absImage,
                                colorFile.toPath().getParent().resolve(absPath).toFile(),
                                ImageFormat.PNG
                            );
                            
                            ImageWriter.write(
                                colorImage,
                                colorFile.toPath().getParent().resolve(heatPath).toFile(),
                                ImageFormat.PNG
                            );
                        }
                    }

                    long[] plat = new long[1];
                    plat[0] = System.currentTimeMillis() - startTime;
                    
                    // A single run is reported, with the number of samples actually read as the
                    // limit.
                    printStats(strings[10], 1, size, plat);
                    return;
                }
            }
            
            
            {
                Path parentDirectory = file.getParent();
                Path baseDirectory = parentDirectory.toAbsolutePath().normalize();
                
                for (ImageEntry item : im.items) {
                    String name = item.name + item.format.getExtension();
                    Path target = baseDirectory.resolve(name).normalize();
                    // Names are resolved and normalized against the input's folder; a name that
                    // escapes that folder or resolves to the folder itself is skipped.
                    if (!target.startsWith(baseDirectory) || target.equals(baseDirectory)) {
                        Log.logger.warn("Skipping image with name outside of the output folder: " + name);
                        continue;
                    }
                    File out = target.toFile();
                    
                    // Only the image decode is timed, not the write that follows.
                    long startTime2 = System.currentTimeMillis();
                    BufferedImage res = item.readPrimaryImage();
                    long delta = System.currentTimeMillis() - startTime2;
                    
                    ImageWriter.write(res, out, item.format);
                    System.out.format(strings[19], res.getWidth(), res.getHeight(), delta);
                    System.out.println();
                }
            }
        } catch (Exception e) {
            Log.logger.error(strings[3]);
            Log.logger.error(Log.stackTrace(e));
            
            pauseAndExit(strings[42]);
        }
    }
    
    /**
     * Prints totals for count runs of limit samples: total seconds, average seconds, nanoseconds
     * per sample and samples per second. Example: count 10, limit 1000 and times summing to 2000
     * ms give 10000 samples, 2.0 s total, 0.2 s average, 200000 ns per sample and 5000 per second.
     */
    private static void printStats(String type, int count, long limit, long[] times) {
        System.out.format(strings[1], type, limit * count, limit, count);
        long strMillis = Arrays.stream(times).sum(); 
        System.out.format(strings[27], (strMillis / 1000.0));
        double avgMillis = Arrays.stream(times).average().getAsDouble(); 
        System.out.format(strings[0], (avgMillis / 1000.0));
        System.out.format(strings[20], strMillis * 1E06 / (limit * count));
        System.out.format(strings[70], (long)(int)(limit * count / (strMillis / 1000.0)));
    }
    
    /**
     * Prints the message, waits for one byte on standard input, then exits with status 1; a read
     * failure is logged and the exit still happens.
     */
    private static void pauseAndExit(String message) {
        System.out.println(message);
        try {
            System.in.read();
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        System.exit(1);
    }
    
    /**
     * Changed only through setState; the static initializer sets it to 0.
     */
    private static int state = 0;
    /**
     * Filled once by the static initializer below and shared by all messages, tag names and
     * formats in this class.
     */
    private static final String[] strings;
    
    // Decodes the packed string table: each chunk is prefixed by its length and XOR-masked.
    static {
        // All 71 slots start as empty strings, so any slot the loop does not reach stays empty
        // until overwritten below.
        String[] decoded = new String[71];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u001a';
        int key = 69;
        int position = 0;
        boolean lastPart = false;
        setState(0);
        
        while (packedLength > 0) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over character positions and is combined with the
                // current part's key.
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            
            // Interning makes equal decoded strings share a single instance.
            decoded[count++] = new String(chars).intern();
            
            position += chunkLength;
            // After each chunk, the next character gives the following chunk's length. When one
            // source ends, a second source with its own key and first length is read, and lastPart
            // ends the loop after that.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                position++;
                continue;
            }
            
            if (lastPart) {
                break;
            }
            
            packed = "";
            packedLength = "".length();
            chunkLength = '\b';
            key = 3;
            position = 0;
            lastPart = true;
        }
        
        // The literal assignments below override the decoded values in those slots.
        strings = decoded;
        strings[4] = ".ptx";
        strings[15] = "cartesianBounds";
        strings[18] = "images2D";
        strings[22] = "vectorChild";
        strings[23] = "%f %f %f 1";
        strings[24] = "%d";
        strings[26] = "zMaximum";
        strings[28] = "_depth.png";
        strings[29] = "%f %f %f";
        strings[31] = "%f %f %f";
        strings[32] = "xMaximum";
        strings[33] = ".e57";
        strings[34] = "points";
        strings[35] = "%d";
        strings[38] = "data3D";
        strings[39] = ".xml";
        strings[43] = "vectorChild";
        strings[46] = "data";
        strings[51] = "yMaximum";
        strings[54] = "xMinimum";
        strings[58] = "data/scan.e57";
        strings[59] = "_color.png";
        strings[60] = "yMinimum";
        strings[62] = "%f %f %f 0";
        strings[64] = "name";
        strings[66] = "%f %f %f 0";
        strings[69] = "zMinimum";
    }
    
    public static void setState(int value) {
        state = value;
    }
    
    public static int getState() {
        return state;
    }
    
    /**
     * Maps state 0 to 3 and any other state to 0.
     */
    public static int getStateCode() {
        if (getState() == 0) {
            return 3;
        }
        
        return 0;
    }
    
    /**
     * 10^0 through 10^9, indexed by precision, so appendFixed accepts precisions 0 to 9.
     */
    private static final int[] powersOfTen = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
    
    /**
     * Appends the value rounded to the given number of decimals.
     */
    public static void appendFixed(double rawValue, int precision, StringBuilder out) {
        // The sign is written first and only the magnitude is rounded, so a tiny negative value
        // such as -0.000001 at precision 5 prints as -0.00000.
        if (rawValue < 0) {
            out.append('-');
            rawValue = -rawValue;
        }
        
        int scale = powersOfTen[precision];
        // Rounds half up on the magnitude: 2.345678 at precision 5 gives (long)(234567.8 + 0.5) =
        // 234568, integer part 2 and fraction 34568, printed as 2.34568.
        long roundedValue = (long)(rawValue * scale + 0.5);
        long integerPart = roundedValue / scale;
        long fractionalPart = roundedValue % scale;
        
        out.append(integerPart).append('.');
        
        // Pads leading zeros: at precision 5 a fraction of 42 is below 10000, 1000 and 100, giving
        // three zeros and 00042. At precision 0 the fraction is always 0, e.g. 2.6 prints as 3.0.
        for (int i = precision -1; i > 0 && fractionalPart < powersOfTen[i]; i--) {
            out.append('0');
        }
        
        out.append(fractionalPart);
    }
    
    /**
     * Returns the number of bits needed to hold max - min by shifting away halves that contain set
     * bits. Example: 1000 (0x3E8) passes the 8-bit step leaving 3, then the 1-bit step leaving 1,
     * then the final bit, giving 10. A range of 8 gives 4 and a range of 0 gives 0.
     */
    static int log2(long min, long max) {
        long i = max - min;
        
        int value = 0;
        if ((i & 0xffffffff00000000L) != 0) {
            i >>= 32;
            value+= 32;
        }
        
        if ((i & 0xffff0000L) != 0) {
            i >>= 16;
            value+= 16;
        }
        
        if ((i & 0xff00L) != 0) {
            i >>= 8;
            value+= 8;
        }
        
        if ((i & 0xf0) != 0) {
            i >>= 4;
            value+= 4;
        }
        
        if ((i & 0xC) != 0) {
            i >>= 2;
            value+= 2;
        }
        
        if ((i & 0x2) != 0) {
            i >>= 1;
            value+= 1;
        }
        
        if ((i & 0x1) != 0) {
            value++;
        }
        
        return value;
    }
    
    /**
     * Wraps appendFixed and returns its text; 21 is only the builder's initial capacity.
     */
    public static String formatFixed(double value, int precision) {
        StringBuilder result = new StringBuilder(21);
        DataSetLoader.appendFixed(value, precision, result);
        return result.toString();
    }
    
    /**
     * In these formulas x plays the scalar part and y, z, w the vector part, as m00 = x*x + y*y -
     * z*z - w*w shows. For example, x = 1 and y = z = w = 0 give the identity matrix.
     */
    static Matrix2 quaternionToMatrix(float x, float y, float z, float w) {
        Matrix2 te = new Matrix2();
        Quaternion q = new Quaternion(x, y, z, w);
        q.normalize();
        x = q.x;
        y = q.y;
        z = q.z;
        w = q.w;
        
        te.m00 = x*x + y*y - z*z - w*w;
        te.m01 = 2*y*z - 2*x*w;
        te.m02 = 2*x*z + 2*y*w;
        te.m10 = 2*x*w + 2*y*z;
        
        te.m11 = x*x - y*y + z*z - w*w;
        te.m12 = 2*z*w - 2*x*y;
        te.m20 = 2*y*w - 2*x*z;
        te.m21 = 2*x*y + 2*z*w;
        te.m22 = x*x - y*y - z*z + w*w;

        return te;
    }
}
