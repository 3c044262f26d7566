/*
 * Reads, writes and checks a paged binary file made of typed records, each a 2-byte kind code, a
 * 4-byte length and a body. Every record read or written is recorded as a Span in the shared Tree,
 * and that tree is where checksum ranges and record offsets are later looked up. Subclasses supply
 * the content, metadata and custom record bodies. openPage picks a page file as currentFile;
 * openFile reads its record headers and, when indexChecksumEnabled, checks a CRC32; readFile then
 * reads the body according to packing. The shared position and sectionEnd counters must stay in
 * step with the stream, so callers must not mix reads and writes between attach calls.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Transform;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Base class for paged record files.
 * Reads, writes and verifies the typed records of such files.
 */
public abstract class RecordFile<T>
{
    /** Maximum size for a single index file */
    public static final long MAX_FILE_SIZE = 2147483648L;

    /** Magic number for file identification */
    public static final int MAGIC_NUMBER = 0x4D534F01;

    /**
     * Filled once by the static initializer and read by fixed index for log text, report labels,
     * format patterns and the file mode used by openFile.
     */
    private static final String[] stringTable;

    /**
     * Lazily built lookup from a Kind ordinal to the case number switched on by writeRecordBody
     * and readRecordBody. It is volatile, so a fully built array published by one thread is seen
     * by others; a race only builds the same array twice.
     */
    private static volatile int[] typeMapCache;

    /**
     * Lazily built lookup from an OutputFormat ordinal to the case number switched on by read().
     */
    private static volatile int[] layoutMapCache;

    public long getMaxFileSize()
    {
        return MAX_FILE_SIZE;
    }

    public static int getMagic()
    {
        return MAGIC_NUMBER;
    }

    public float getTolerance()
    {
        return 0.002f;
    }

    public byte getMagicByte()
    {
        // Keeps only the low byte of the magic value: 0x4D534F01 & 255 gives 0x01.
        return (byte) (getMagic() & 255);
    }

    public String describe()
    {
        // Entry 49 must be a format pattern that accepts a byte and then a float, in that order.
        return String.format(stringTable[49], getMagicByte(), getTolerance());
    }

    public String describeFull()
    {
        return stringTable[2] + describe();
    }

    protected boolean writable = true;

    public boolean isWritable()
    {
        return writable;
    }

    public boolean isReadOnly()
    {
        return !isWritable();
    }

    private Path path;

    public Path getPath()
    {
        return path;
    }

    /**
     * The tree starts as a fresh Tree rooted at a new NodeData, so getTree and getRootNode never
     * return null. position, heavyDataOffset and pageNumber start at zero, and no input stream is
     * attached until attach or read.
     */
    protected RecordFile(Class<T> type, boolean writable, LocatorType settings)
    {
        this.type = type;
        this.writable = writable;
        String[] names = SpatialIndexBase.getResourceNames();
        this.settings = settings;
        this.tree = new Tree(null, new NodeData());
        this.position = 0;
        this.heavyDataOffset = 0;
        this.pageNumber = 0;
        this.input = null;
        if (names == null)
        {
            int value = Counter.getValue();
            value++;
            Counter.setValue(value);
        }
    }

    /**
     * An empty path only logs and leaves path and file unchanged. For a directory, the page file
     * name from settings is resolved inside it, which requires deferNameApply and non-null
     * settings. For any other path, setFile stores the file and re-enters open with the parent
     * directory and deferNameApply false; when that parent is a directory, this only records it as
     * path.
     */
    public void open(Path path, boolean deferNameApply)
    {
        String[] names = SpatialIndexBase.getResourceNames();
        if (CollectionUtil.isEmptyPath(path))
        {
            Log.logger.debug(stringTable[44]);
            return;
        }
        File f = path.toFile();

        if (ExtensionFileType.DIRECTORY.equals(ExtensionFileType.of(f)))
        {
            this.path = path;
            // getSuffix dereferences settings, so this settings check must stay before the call.
            if (!deferNameApply || settings == null) return;
            String suffix = getSuffix();
            if (CollectionUtil.isEmpty(suffix)) return;
            // Passing false keeps setFile from calling open again on the same directory.
            setFile(path.resolve(suffix).toFile(), false);
            if (names != null) return;
        }
        setFile(f, true);
    }

    /**
     * Walks only the direct children of the cursor and keeps the Candidate2 of each CatalogEntry.
     * Other node data is skipped, so the result is an empty list when there are no entries.
     */
    public List<Candidate2> collectElements()
    {
        List<Candidate2> results = new ArrayList<Candidate2>();
        getCursor().children().forEachNode(
            (n) -> {if (n.getData() instanceof CatalogEntry) results.add(((CatalogEntry) n.getData()).getCandidate());}
        );
        return results;
    }

    public void addNodes(List<Candidate2> images)
    {
        addNodesChecked(images, true);
    }

    /**
     * With clear set, LOCATOR children are first removed from both the cursor and the heavy-data
     * node. The result is false at the first image whose map dimensions accepts rejects, and true
     * for an empty list. The base accepts always rejects, so in the base class any non-empty list
     * gives false.
     */
    public boolean addNodesChecked(List<Candidate2> images, boolean clear)
    {
        String[] names = SpatialIndexBase.getResourceNames();
        if (clear) clearLocators();
        for (Candidate2 image : images) { if (!accepts(image.getMapDimensions())) return false; }
        return true;
    }

    public void clearLocators()
    {
        getCursor().children().removeKind(Kind.LOCATOR);
        getTreeCursor().children().removeKind(Kind.LOCATOR);
    }

    protected File file;

    public File getFile()
    {
        return file;
    }

    /**
     * file must not be null. With defer set, open runs on the parent directory so that path
     * follows the file.
     */
    public void setFile(@NonNull File file, boolean defer)
    {
        this.file = file;
        if (defer) open(file.toPath().getParent(), false);
    }

    /**
     * Bytes gathered for the page being built. commitPage appends this value to offsets and resets
     * it to 0, and canAppend measures new bytes against it.
     */
    public long currentSize = 0;

    protected int currentType = 0;

    public long dataSize = 0, lastOffset = 0;

    public long getDataSize()
    {
        return dataSize;
    }

    public long getLastOffset()
    {
        return lastOffset;
    }

    /**
     * A flat list seeded with 0 by resetOffsets. Each commitPage then appends the page's size
     * followed by its type, giving [0, size0, type0, size1, type1, ...].
     */
    protected List<Long> offsets;

    public List<Long> getOffsets()
    {
        return offsets;
    }

    /**
     * Creates the list on first use and clears it otherwise. The leading 0 and the pageNumber
     * reset make the next commitPage describe page 0.
     */
    public void resetOffsets()
    {
        String[] names = SpatialIndexBase.getResourceNames();
        if (offsets == null)
        {
            offsets = new ArrayList<>();
            if (names == null) offsets.clear();
        }
        else offsets.clear();
        offsets.add(0L);
        pageNumber = 0;
    }

    public abstract boolean validate();

    /**
     * Reads the entries at 2*pageNumber and 2*pageNumber+2, each narrowed to int. The list must
     * hold at least 2*pageNumber+3 entries, or get throws IndexOutOfBoundsException.
     */
    public TokenSpan getPageBounds()
    {
        int i = (int) (0 + (getOffsets().get(2 * pageNumber)));

        int j = (int) (0 + (getOffsets().get(2 * pageNumber + 2)));

        return new TokenSpan(i, j);
    }

    /**
     * Entry 2*i+1 is where commitPage put the size of page i. For example, after resetOffsets and
     * commits of 100 and 200 bytes, getOffsetAt(1) returns 200.
     */
    public long getOffsetAt(int i)
    {
        return getOffsets().get(0 + 2 * i + 1);
    }

    protected LocatorType settings;

    public LocatorType getSettings()
    {
        return settings;
    }

    public void setSettings(LocatorType settings)
    {
        this.settings = settings;
    }

    protected int pageIndex = -1;

    /**
     * Starts as UNDEFINED, which read() sends to its error branch. packing must be set to
     * SIZE_LIMIT or FLAT before read does any parsing.
     */
    protected OutputFormat packing = OutputFormat.UNDEFINED;

    public OutputFormat getPacking()
    {
        return packing;
    }

    public void setPacking(OutputFormat packing)
    {
        this.packing = packing;
    }

    /**
     * A short, matching the two-byte page field that the FILE_IND_COUNT record body writes and
     * checkPageHeader reads.
     */
    public short pageNumber;

    /**
     * Total number of pages. checkPageHeader copies it from the file while it is not positive, and
     * openPage and checkAllPages bound page numbers by it.
     */
    public int pageCount;

    @NonNull
    public final Class<T> type;

    /**
     * The stream being read. attach and read set it, and closeInput closes it and sets it to null.
     * scanRecords stops as soon as it is null.
     */
    public DataInputStream input;

    /**
     * Holds one Span per record read or written. getRecordSize, findRecord and the checksum range
     * all look up offsets here, so clearing it loses them.
     */
    @NonNull
    protected final Tree tree; // never null

    @NonNull
    public NodeCursor getCursor()
    {
        return NodeData.cursor(getTree());
    }

    @NonNull
    public HeavyDataNode getTreeCursor()
    {
        // Throws ClassCastException if the heavy-data node's data is not a HeavyDataNode.
        return (HeavyDataNode) NodeData.heavyData(getTree()).getData();
    }

    @NonNull
    public Tree getTree()
    {
        return tree;
    }

    @Nullable
    public Tree getTocTree()
    {
        // Searches direct children only, and returns null when there is no TOC node.
        return getTree().find(Kind.TOC, Direction.CHILD_DIRECT);
    }

    @NonNull
    public final NodeData getRootNode()
    {
        return (NodeData) tree.getData();
    }

    /**
     * The static initializer has filled the table before any instance exists, so this entry is set
     * by the time it is read.
     */
    protected String defaultName = RecordFile.stringTable[16];

    public String getDefaultName()
    {
        return defaultName;
    }

    public void setDefaultName(String defaultName)
    {
        this.defaultName = defaultName;
    }

    /**
     * startTime is in epoch milliseconds; lastAccess and lastUpdate are set from
     * DateFormatter.secondsSince(startTime). writeReport multiplies them by 1000 before formatting
     * them as durations.
     */
    protected long startTime = 0, lastAccess = 0, lastUpdate = 0, elapsedMillis = 0;

    public File currentFile;

    /**
     * level is reset to 0 by attach and readRecordBody. recordLength is the body length of the
     * record scanRecords just read, and readRecordBody and readCustom use it.
     */
    public int level, recordLength;

    /**
     * Running byte offset in the current stream. It advances by 8 for the file header, by 6 for
     * each record header and by each body length, and Span bounds are taken from it.
     */
    @Deprecated
    public long position;

    /**
     * Offset that the tree holds for the ALLNODE_HEAVY_DATA record. openPage refreshes it after
     * openFile has read the page's record headers.
     */
    public long heavyDataOffset;

    /**
     * The value stored in the record that the type map sends to case 5, which is CHECKSUM_END. It
     * is written as 4 bytes and read back in readRecordBody.
     */
    public int count = 0;

    protected Consumer<Float> progressListener = (f) -> {};

    private float progress = 0;

    public long getElapsed()
    {
        return elapsedMillis;
    }

    protected void setElapsed(long elapsed)
    {
        this.elapsedMillis = elapsed;
    }

    @NonNull
    protected Date created = new Date(0);

    @NonNull
    public Date getCreated()
    {
        return created;
    }

    public abstract Date getModified();

    public abstract boolean setModifiedDate(Date modified);

    public float getProgress()
    {
        return progress;
    }

    /**
     * The listener runs on the calling thread for every update. setProgressListener makes sure one
     * is always set.
     */
    public void setProgress(float progress)
    {
        this.progress = progress;
        progressListener.accept(progress);
    }

    protected void setCreated(Date created)
    {
        if (created != null) this.created = created;
    }

    /**
     * Measured from startTime. If neither markStart nor setStartTime has run, startTime is 0 and
     * the result is the full epoch time in milliseconds.
     */
    public long updateElapsed()
    {
        elapsedMillis = System.currentTimeMillis() - startTime;
        return elapsedMillis;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void markStart()
    {
        startTime = System.currentTimeMillis();
    }

    public long refreshAccessTime()
    {
        setLastAccess(DateFormatter.secondsSince(startTime));
        return lastAccess;
    }

    public long refreshUpdateTime()
    {
        setLastUpdate(DateFormatter.secondsSince(startTime));
        return lastUpdate;
    }

    public long getLastAccess()
    {
        return lastAccess;
    }

    public void setLastAccess(long access)
    {
        this.lastAccess = access;
    }

    public long getLastUpdate()
    {
        return lastUpdate;
    }

    public void setLastUpdate(long update)
    {
        this.lastUpdate = update;
    }

    /**
     * A null source is ignored. Only sizes, elapsed time, the tree, lastAccess, packing and the
     * modified date are copied; lastUpdate, created and the page counters keep their current
     * values.
     */
    protected void copyFrom(RecordFile<T> fileInfo)
    {
        if (fileInfo == null) return;
        dataSize = fileInfo.dataSize;
        lastOffset = fileInfo.lastOffset;
        setElapsed(fileInfo.getElapsed());
        getTree().copyFrom(fileInfo.getTree());
        lastAccess = fileInfo.lastAccess;
        packing = fileInfo.packing;
        setModifiedDate(fileInfo.getModified());
    }

    public abstract File getPageFile(int i) throws IOException;

    /**
     * Clears the tree and zeroes the stream counters, so Spans recorded afterwards are offsets
     * within this new stream.
     */
    public void attach(DataInputStream input)
    {
        this.input = input;
        clearTree();
        sectionEnd = 0;
        level = 0;
        this.recordLength = 0;
        this.position = 0;
        this.heavyDataOffset = 0;
    }

    /**
     * Closes the current stream first so the previous page's file is released before the next one
     * is opened.
     */
    public boolean nextPage() throws IOException
    {
        closeInput();
        ++pageNumber;
        return openPage(pageNumber);
    }

    /**
     * Page 0 is always allowed; other pages must be below pageCount. openFile fills the tree with
     * the page's record headers, which lets heavyDataOffset be looked up. Then verifyHeader runs
     * and readFile reads the page body. Any failing step returns false and leaves currentFile
     * pointing at the page.
     */
    public boolean openPage(short page) throws IOException
    {
        pageNumber = page;
        File page1 = currentFile = getPageFile(page);
        if (pageNumber == 0 || pageNumber < pageCount)
        {
            if (!openFile(false, false))
            {
                Log.logger.error(stringTable[31] + page1);
                return false;
            }
            heavyDataOffset = getHeavyDataOffset();
            if (!verifyHeader()) return false;
        } else
        {
            Log.logger.error(String.format(stringTable[7],
                                      page1, pageNumber + 1, pageCount));
            return false;
        }
        readFile(page1);
        return true;
    }

    public void clearTree()
    {
        getTree().clear();
    }

    protected boolean verifyHeader()
    {
        return true;
    }

    public long sectionEnd;

    /**
     * Safe to call more than once, because input is null after the first call.
     */
    public void closeInput() throws IOException
    {
        if (input != null)
        {
            input.close();
            input = null;
        }
    }

    public long getHeavyDataOffset()
    {
        return getRecordSize(Kind.ALLNODE_HEAVY_DATA);
    }

    /**
     * Returns the offset that the tree stores for the kind's Span. verifyChecksum treats a
     * negative value as a missing record.
     */
    public long getRecordSize(Kind rec)
    {
        return getTree().getOffset(rec);
    }

    public RecordLocation findRecord(Kind rec)
    {
        return getTree().locate(rec);
    }

    /**
     * Keeps going after a failing page, so every page up to pageCount is opened and the result is
     * false if any page failed. An IOException from getPageFile is only logged.
     */
    public boolean checkAllPages(boolean fix)
    {
        String[] names = SpatialIndexBase.getResourceNames();
        boolean result = true;
        int i = 0;
        for (; i < pageCount; ++i)
        {
            try
            {
                currentFile = getPageFile(i);
            } catch (IOException e)
            {
                Log.logger.error(Log.stackTrace(e));
            }
            if (!openFile(false, fix)) result = false;
        }
        return result;
    }

    /**
     * Both checksum records missing only logs a warning and passes; exactly one missing fails.
     * Otherwise the CRC covers [begin, end) and sits in the 4 bytes right after that range. In fix
     * mode it is overwritten, otherwise it is read and compared. For example, begin 100 and end
     * 600 checksum 500 bytes and store the CRC at 600.
     */
    protected boolean verifyChecksum(boolean fix, RandomAccessFile f) throws IOException
    {
        long fileOffset = getRecordSize(Kind.CHECKSUM_BEGIN), fileEnd = getRecordSize(
            Kind.CHECKSUM_END);
        String[] names = SpatialIndexBase.getResourceNames();
        if (fileOffset < 0 || fileEnd < 0)
        {
            if (fileOffset < 0 && fileEnd < 0)
            {
                Log.logger.warn(stringTable[45]);
                return true;
            } else return false;
        }
        int value = 0;
        int bytesR = computeChecksum(f, fileOffset, fileEnd - fileOffset);
        if (fix) f.writeInt(bytesR);
        else
        {
            value = f.readInt();
            if (value != bytesR)
            {
                Log.logger.error(new StringBuilder(stringTable[35])
                                .append(fileOffset).append("").append(
                                    fileEnd).append(stringTable[47]
                                ).append(value).append(stringTable[33]).append(bytesR).append(
                                    stringTable[50]).toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Hashes allNodeLen bytes from origFileOffset in chunks of up to 2048 bytes, shrinking the
     * buffer for the last chunk. For 5000 bytes it reads 2048, 2048 and then 904. The file pointer
     * ends just past the range, which is where verifyChecksum reads or writes the stored value.
     */
    protected int computeChecksum(RandomAccessFile f, long origFileOffset, long allNodeLen)
        throws IOException
    {
        Checksum crc = new CRC32();
        int chunkSize = 2048;
        int size = (int) allNodeLen;
        byte[] rootNodeBuf = new byte[Math.min(chunkSize, size)];
        f.seek(origFileOffset);
        String[] names = SpatialIndexBase.getResourceNames();
        while (size > 0)
        {
            f.read(rootNodeBuf, 0, rootNodeBuf.length);
            crc.update(rootNodeBuf, 0, rootNodeBuf.length);
            size -= rootNodeBuf.length;
            if (size < rootNodeBuf.length) rootNodeBuf = new byte[size];
        }
        return (int) crc.getValue();
    }

    protected abstract long writeSection(boolean fix, RandomAccessFile f) throws IOException;

    protected int getFlags()
    {
        return 0;
    }

    protected abstract int getSectionCount();

    /**
     * First reads every record header of currentFile into the tree. The checksum phase runs only
     * when indexChecksumEnabled is set.
     */
    public boolean openFile(boolean force, boolean update)
    {
        String[] names = SpatialIndexBase.getResourceNames();
        try
        {
            readEntries(currentFile);
        } catch (IOException e)
        {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
        if (indexChecksumEnabled)
        {
            // Entry 17 is "rw", so a forced open can write the checksum. Otherwise the file is
            // opened read-only.
            String fileMode = force ? stringTable[17] : "r";
            try (RandomAccessFile f = new RandomAccessFile(currentFile, fileMode))
            {
                // In force mode the section is written before the checksum, so the CRC covers the
                // new bytes. Without force it is written only after verification has passed.
                // openFile returns false whenever writeSection returns zero or more.
                if (force && update)
                {
                    if (writeSection(force, f) >= 0) return false;
                }
                if (!verifyChecksum(force, f)) return false;
                if (!force && update)
                {
                    if (writeSection(force, f) >= 0) return false;
                }
            } catch (Exception e)
            {
                Log.logger.error(Log.stackTrace(e));
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects a type that CollectionUtil.isValid refuses and a negative size. In either case
     * nothing is appended and pageNumber stays the same. On success the size and then the type are
     * appended, currentSize goes back to 0 and pageNumber moves on.
     */
    public boolean commitPage()
    {
        Log.logger.info(String.format(stringTable[26], pageNumber, currentType,
                                 currentSize));
        if (!CollectionUtil.isValid(currentType))
        {
            Log.logger.error(stringTable[24] + currentType);
            return false;
        }
        if (currentSize >= 0)
        {
            offsets.add(currentSize);
            offsets.add(Long.valueOf(currentType));
        } else
        {
            Log.logger.error(stringTable[29]
                            + currentSize);
            return false;
        }
        currentSize = 0;
        ++pageNumber;
        return true;
    }

    public long getMaxSize()
    {
        return getFileLimitStatic();
    }

    public long getReservedSize()
    {
        return 5242880L;
    }

    public boolean canAppend(long bytes)
    {
        return exceedsLimit(currentSize, bytes);
    }

    /**
     * The usable limit is 2147483648 - 5242880 = 2142240768 bytes. For example, a total of
     * 2142000000 plus 300000 bytes makes 2142300000, which is over the limit, so this returns
     * true.
     */
    public boolean exceedsLimit(long total, long bytes)
    {
        if (total + bytes > getMaxSize() - getReservedSize()) return true;
        return false;
    }

    public String getReportName()
    {
        return ReportWriter.INSTANCE.resolve(stringTable[41]);
    }

    /**
     * path must already be set, because the report file is resolved inside it. An exception or a
     * false result from writeReport is logged and gives false. The writer is always closed by
     * try-with-resources.
     */
    public boolean saveReport()
    {
        String reportName = getReportName();
        File reportFile = getPath().resolve(reportName).toFile();
        String[] names = SpatialIndexBase.getResourceNames();
        Log.logger.info(stringTable[25] + reportFile);
        boolean ok = true;
        try (PrintWriter w = new PrintWriter(reportFile);)
        {
            Log.logger.info(stringTable[1]);
            ok = writeReport(w, 0);
        } catch (Exception e)
        {
            Log.logger.error(Log.stackTrace(e));
            ok = false;
        }
        if (!ok)
        {
            Log.logger.error(stringTable[18]
                            + reportFile);
            return false;
        }
        Log.logger.info(stringTable[30]);
        return ok;
    }

    /**
     * The locator line is printed only when LOCATOR nodes exist. Filled locators are CatalogEntry
     * nodes whose candidate is ready, and the rest of the total count as unfilled.
     */
    public boolean writeReport(PrintWriter w, int totalPoints)
    {
        w.println(stringTable[4] + CollectionUtil.getReportHeader());
        w.println(stringTable[9] + Log.formatDuration(
            getLastAccess() * 1000L));
        w.println(stringTable[28] + Log.formatDuration(
            getLastUpdate() * 1000L));
        int totalLocators = (int) getTree().count(Kind.LOCATOR, false);
        if (totalLocators > 0)
        {
            long filledLocators = getTree().countMatching(
                (n) -> {
                    CatalogEntry de = n.getDataAs(CatalogEntry.class);
                    return de == null || !de.getCandidate().isReady() ? false : true;
                }, false);
            w.println(stringTable[22] +
                          filledLocators + stringTable[39] + (totalLocators - filledLocators) +
                          stringTable[32] + totalLocators);
        }
        w.println(stringTable[21] + pageCount);
        w.println(stringTable[23] + dataSize);
        w.println(stringTable[11] + lastOffset);
        return true;
    }

    public abstract T getContent();

    public abstract void setContent(T content);

    /**
     * Null content counts as empty. readIndex then reads only the header kinds.
     */
    protected boolean isEmpty()
    {
        if (getContent() == null) return true;
        return false;
    }

    /**
     * Writes an 8-byte file header: the magic value, then the record count. readHeader expects the
     * same layout.
     */
    protected void writeHeader(DataOutputStream out, int numRecords)
        throws IOException
    {
        out.writeInt(getMagic());
        out.writeInt(numRecords);
        position += 8L;
    }

    /**
     * A magic mismatch throws IOException before the count is read, so position moves on only for
     * a valid header.
     */
    protected int readHeader(DataInputStream in) throws IOException
    {
        int version = in.readInt();
        if (version != getMagic()) throw new IOException(stringTable[5] + getMagic() + stringTable[14] + version);
        int records = in.readInt();
        position += 8L;
        return records;
    }

    public static void writeType(DataOutputStream out, @NonNull Kind type) throws IOException
    {
        out.writeShort(type.code());
    }

    public static Kind readType(DataInputStream in) throws IOException
    {
        return Kind.fromCode(in.readShort());
    }

    /**
     * Reads the 2-byte kind and the 4-byte size, then records a Span over the body. With skip set,
     * the body is passed over and position reaches its end. Otherwise the stream is left at the
     * body start and position points there. sectionEnd always becomes this record's end. An
     * UNDEFINED kind is only logged.
     */
    protected boolean readRecord(DataInputStream in, boolean skip)
        throws IOException
    {
        Kind type = readType(in);
        if (type == Kind.UNDEFINED)
        {
            Log.logger.error(stringTable[42]);
            Log.logger.error(stringTable[37] + getTree());
        }
        int size = in.readInt();
        position += 6L;
        long end = position + size;
        final Span sl = new Span(type, position, end);
        getTree().add(sl);
        if (skip)
        {
            skipBytes(in, size);
            position = end;
        }
        sectionEnd = end;
        return true;
    }

    protected Kind findRecordOf(ByteStreamReader in, Kind toFind) throws IOException
    {
        return scanRecords(in, false, toFind);
    }

    protected Kind findRecords(ByteStreamReader in, Kind... toFind) throws IOException
    {
        return scanRecords(in, true, toFind);
    }

    /**
     * Walks records until input is null or position reaches sectionEnd, which was left by the last
     * readEntries or writeRecord. Without all, the first matching kind is returned with the stream
     * at its body. With all, each match is decoded by readRecordBody, and a decode that returns
     * false throws. A record with no match is skipped. A scan with no match throws. More matches
     * than requested kinds only logs an error.
     */
    protected Kind scanRecords(ByteStreamReader in, boolean all, Kind... range) throws IOException
    {
        String[] names = SpatialIndexBase.getResourceNames();

        List<Kind> found = new ArrayList<>(range.length);

        Kind type = null;

        while (input != null && position < sectionEnd)
        {
            type = readType(in);
            recordLength = Kind.readLength(in);
            position += 6L;
            int depth = 0;
            for (Kind kind : range)
            {
                boolean match = type == kind;
                if (match)
                {
                    found.add(type);
                    depth = 1;
                    if (all)
                    {
                        if (readRecordBody(in, kind) && names != null) break;
                        throw new IOException(stringTable[36] + kind);
                    } else return type;
                }
            }
            if (depth == 0) skipBytes(in, recordLength);
            position += recordLength;
        }
        if (found.isEmpty()) throw new IOException(
            stringTable[15] + Arrays.toString(range));
        if (found.size() > (range).length)
            Log.logger.error(String.format(stringTable[48],
                                      found.toString(), Arrays.toString(range)));
        return type;
    }

    /**
     * Loops because skip may skip fewer bytes than asked for. A negative count logs an error and
     * stops early without throwing.
     */
    public static void skipBytes(DataInputStream in, int length) throws IOException
    {
        int r = 0;
        String[] names = SpatialIndexBase.getResourceNames();
        while (length > 0)
        {
            r = (int) in.skip(length);
            if (r >= 0) length -= r;
            else
            {
                Log.logger.error(stringTable[12]);
                return;
            }
        }
    }

    protected void writeRecords(DataOutputStream out, Kind... toWrite) throws IOException
    {
        String[] names = SpatialIndexBase.getResourceNames();
        for (Kind kind : toWrite)
        {
            writeRecord(out, kind);
        }
    }

    /**
     * Adding 6 counts the 2-byte type and the 4-byte length that the body writer emits. The body
     * writer must return the body length without that length field, because the Span runs from
     * nodeStart to the new position. A mismatch with out.size() is only logged.
     */
    protected void writeRecord(DataOutputStream out, Kind type) throws IOException
    {
        writeType(out, type);
        position += 6L;
        long nodeStart = position;
        long length = writeRecordBody(out, type);
        position = nodeStart + length;
        if (position != out.size())
        {
            Log.logger.error(type +
                            stringTable[46] + position + stringTable[19] + out.size());
        }
        Span sl = new Span(type, nodeStart, position);
        getTree().add(sl);
        sectionEnd = position;
    }

    protected long writeRecordBody(DataOutputStream out, Kind type)
        throws IOException
    {
        String[] names = SpatialIndexBase.getResourceNames();
        // The switch key is the case number from getTypeMap for the kind. For example, NAME maps
        // to 14 and is written as a flagged string. FILE_IND_COUNT maps to 11 and writes a 4-byte
        // length followed by pageNumber and pageCount as shorts. Kinds without a case return 0.
        switch (getTypeMap()[type.ordinal()])
        {
        case 4:
            Kind.writeLength(out, 0L);
            return 0;

        case 5:
            return writeLong(out, count, 4);

        case 10:
            return writeLong(out, getLastOffset(), 8);

        case 11:
            Kind.writeLength(out, 4L);
            out.writeShort(pageNumber);
            out.writeShort(pageCount);
            return 4;

        case 12:
            return writeLong(out, getDataSize(), 4);

        case 14:
            return writeStringFlagged(out, getDefaultName());

        case 16:
            return writeLong(out, getCreated().getTime(), 8);

        case 17:
            return writeLong(out, getElapsed(), 8);

        case 18:
            return writeLong(out, getModified().getTime(), 8);

        case 25:
            return writeMetadata(out, getMetadata());

        case 28:
            return writeContentAll(out);

        case 30:
            return writeContent(out, false);

        case 32:
            return writeContent(out, true);

        default:
            return 0;
        }
    }

    protected abstract Transform getMetadata();

    protected abstract void setMetadata(Transform metadata);

    /**
     * Uses recordLength, which scanRecords sets, as the body size. The cases mirror
     * writeRecordBody. UNDEFINED and IGNORE bodies, and heavy and small-node data bodies, are
     * skipped with a log message. The three index kinds go to readCustom. A kind with no case
     * returns false, which makes scanRecords throw.
     */
    protected boolean readRecordBody(ByteStreamReader in, Kind type)
        throws IOException
    {
        String[] names = SpatialIndexBase.getResourceNames();
        level = 0;
        switch (getTypeMap()[type.ordinal()])
        {
        case 1:
        case 2:
            skipBytes(in, recordLength);
            Log.logger.warn(stringTable[13]);
            return true;

        case 4:
            return true;

        case 5:
            count = (int) Kind.readValue(in, recordLength);
            return true;

        case 10:
            lastOffset = (int) Kind.readValue(in, recordLength);
            return true;

        case 11:
            checkPageHeader(in);
            return true;

        case 12:
            dataSize = (int) Kind.readValue(in, recordLength);
            return true;

        case 14:
            setDefaultName(Kind.readString(in));
            return true;

        case 16:
            setCreated(new Date(Kind.readValue(in, recordLength)));
            return true;

        case 17:
            setElapsed(Kind.readValue(in, recordLength));
            return true;

        case 18:
            // The value is read as 8 bytes whatever recordLength says, matching the 8 bytes that
            // writeRecordBody writes for this case.
            setModifiedDate(new Date(Kind.readValue(in, 8)));
            return true;

        case 25:
            setMetadata(ValueCodec.readTransform(in));
            return true;

        case 28:
        case 29:
            Log.logger.error(type + stringTable[10]);
            skipBytes(in, recordLength);
            return true;

        case 30:
        case 31:
        case 32:
            return readCustom(in, type, recordLength);

        default:
            return false;
        }
    }

    protected abstract boolean readCustom(ByteStreamReader stream, Kind type, int length) throws IOException;

    /**
     * Writes the length field and then the value in that many bytes. The byte count returned by
     * writeValue becomes the body length in writeRecord.
     */
    protected static int writeLong(DataOutputStream out, long value, int length) throws IOException
    {
        Kind.writeLength(out, length);
        return Kind.writeValue(out, value, length);
    }

    protected static int writeDouble(DataOutputStream out, double value, int length) throws IOException
    {
        Kind.writeLength(out, length);
        return Kind.writeValue(out, value, length);
    }

    /**
     * The length field allows two bytes per character, capped at 255 characters, plus one. A
     * 10-character name gives 21, and a 300-character name gives 511.
     */
    @Deprecated
    protected static int writeString(DataOutputStream out, String name) throws IOException
    {
        int len = name.length() > 255 ? 255 : name.length();
        Kind.writeLength(out, len * 2 + 1L);
        return Kind.writeString(out, name);
    }

    protected static int writeStringFlagged(DataOutputStream out, String name) throws IOException
    {
        return Kind.writeString(out, name, true);
    }

    protected static int writeMetadata(DataOutputStream out, Transform metadata) throws IOException
    {
        // The length field is always 128, whatever size ValueCodec writes.
        Kind.writeLength(out, 128L);
        return ValueCodec.writeTransform(out, metadata);
    }

    /**
     * A page number that differs from pageNumber is only logged. The file's count replaces
     * pageCount while pageCount is not positive. In SIZE_LIMIT packing a page at or past pageCount
     * throws; for example, pageCount 3 rejects page 3, and the message names 2 as the last page.
     */
    protected void checkPageHeader(DataInputStream in) throws IOException
    {
        short page = in.readShort();
        short count = in.readShort();
        if (pageNumber != page)
            Log.logger.error(stringTable[40] + pageNumber + stringTable[8] + page);
        if (pageCount <= 0)
        {
            Log.logger.info(stringTable[27] + count + stringTable[51]);
            pageCount = count;
        }
        if (packing == OutputFormat.SIZE_LIMIT) if (pageNumber >= pageCount)
        {
            String message = stringTable[43] + pageNumber + "" + (pageCount - 1)
                                 + stringTable[34];
            Log.logger.error(message);
            throw new IOException(message);
        }
    }

    protected abstract long writeContent(DataOutputStream stream, boolean writeChunks) throws IOException;

    protected abstract long writeContentAll(DataOutputStream stream) throws IOException;

    public abstract long writeWithProgress(DataOutputStream out, Consumer<Float> progress) throws IOException;

    /**
     * Each overload wraps its sink as a DataOutputStream through CollectionUtil.toDataOutput and
     * passes it to the abstract writer.
     */
    public long writeWithProgress(RandomAccessFile out, Consumer<Float> progress) throws IOException
    {
        return writeWithProgress(CollectionUtil.toDataOutput(out), progress);
    }

    public long writeWithProgress(OutputStream out, Consumer<Float> progress) throws IOException
    {
        return writeWithProgress(CollectionUtil.toDataOutput(out), progress);
    }

    public long writeWithProgress(ByteBuffer out, Consumer<Float> progress) throws IOException
    {
        return writeWithProgress(CollectionUtil.toDataOutput(out), progress);
    }

    public long writeWithProgress(byte[] out, Consumer<Float> progress) throws IOException
    {
        return writeWithProgress(CollectionUtil.toDataOutput(out), progress);
    }

    /**
     * Resets position because each read starts at offset 0 of the new stream. SIZE_LIMIT maps to 4
     * and reads the index, FLAT maps to 5 and reads content, and UNDEFINED, VERTICALLY and
     * HORIZONTALLY only log an error.
     */
    public void read(ByteStreamReader in) throws IOException
    {
        String[] names = SpatialIndexBase.getResourceNames();
        input = in;
        position = 0;
        switch (getLayoutMap()[this.packing.ordinal()])
        {
        case 4:
            readIndex(in);
            break;
        case 5:
            readContent(in);
            break;
        default:
            Log.logger.error(stringTable[0]);
            break;
        }
    }

    public void readFile(File file) throws IOException
    {
        read(CollectionUtil.openReader(file));
    }

    /**
     * The reader is cast to DataInputStream for readHeader, and a record count of zero or less
     * throws. Finding ALLNODE_INDEX_CHECKSUM anywhere in the tree turns on indexChecksumEnabled,
     * which later openFile calls rely on. findRecordOf then leaves the stream at the wanted index
     * body.
     */
    protected void readIndex(ByteStreamReader in) throws IOException
    {
        int records = readHeader(
            (DataInputStream) in);
        String[] names = SpatialIndexBase.getResourceNames();
        if (records <= 0)
            throw new IOException(stringTable[20] + records);
        if (isEmpty())
        {
            findRecords(in, Kind.HEADER_KINDS);
            closeInput();
            if (names != null) return;
        }
        Kind wanted = Kind.ALLNODE_INDEX;
        if (getTree().contains(Kind.ALLNODE_INDEX_CHECKSUM, Direction.DFS))
        {
            indexChecksumEnabled = true;
            wanted = Kind.ALLNODE_INDEX_CHECKSUM;
        }
        if (findRecordOf(in, wanted) == null)
            throw new IOException(stringTable[6] + wanted);
    }

    protected abstract void readContent(ByteStreamReader in) throws IOException;

    protected static long getFileLimitStatic()
    {
        return MAX_FILE_SIZE;
    }

    /**
     * Same value that getTolerance returns.
     */
    public static final float TOLERANCE = 0.002f;

    public abstract <C extends PointFormat> Class<C> getItemClass();

    /**
     * Throws NullPointerException if settings is null; open checks settings before calling this.
     */
    public String getSuffix()
    {
        return settings.getFileName();
    }

    public String getNameAt(int index)
    {
        return settings.getPageFileName(index);
    }

    public ExtensionFileType getSettingsType()
    {
        return settings.getFileType();
    }

    public abstract boolean parse(DataInputStream input) throws IOException;

    public boolean parse(byte[] bytes) throws IOException
    {
        return parse(CollectionUtil.toDataInput(bytes));
    }

    public boolean parse(ByteBuffer buffer) throws IOException
    {
        return parse(CollectionUtil.toDataInput(buffer));
    }

    /**
     * Set by readIndex when an ALLNODE_INDEX_CHECKSUM record is present. It gates the checksum
     * phase of openFile.
     */
    public boolean indexChecksumEnabled = false;

    /**
     * attach resets the tree and counters first. Every record but the last has its body skipped;
     * for the last only the header is read, and its Span is still recorded. The stream is then
     * closed.
     */
    protected boolean readEntries(DataInputStream input) throws IOException
    {
        attach(input);
        String[] names = SpatialIndexBase.getResourceNames();
        final int records = readHeader(input);
        int i = 0;
        while (i < records)
        {
            if (!readRecord(input, i != records - 1)) return false;
            ++i;
        }
        closeInput();
        return true;
    }

    protected boolean readEntries(ByteBuffer input) throws IOException
    {
        return readEntries(CollectionUtil.toDataInput(input));
    }

    protected boolean readEntries(byte[] input) throws IOException
    {
        return readEntries(CollectionUtil.toDataInput(input));
    }

    protected boolean readEntries(InputStream input) throws IOException
    {
        return readEntries(CollectionUtil.toDataInput(input));
    }

    protected boolean readEntries(FileInputStream fis) throws IOException
    {
        return readEntries(CollectionUtil.toDataInput(fis));
    }

    public boolean readEntries(File toRead) throws IOException
    {
        return readEntries(CollectionUtil.openReader(toRead));
    }

    /**
     * The stream must end up exactly at position1; a short skip logs and returns false. The
     * records are then read starting from that point.
     */
    protected boolean readFileAt(long position1) throws IOException
    {
        try (FileInputStream fis = new FileInputStream(
            currentFile);)
        {
            if (fis.skip(position1) != position1)
            {
                Log.logger.error(
                    stringTable[3] + getFile() + stringTable[38] + position1);
                return false;
            }
            return readEntries(new BufferedInputStream(fis));
        }
    }

    /**
     * null installs a no-op, so setProgress can always call the listener.
     */
    public void setProgressListener(@Nullable Consumer<Float> progress)
    {
        if (progress == null) this.progressListener = (f) -> {};
        else this.progressListener = progress;
    }

    /**
     * The base class accepts no source; subclasses override this to let addNodesChecked succeed.
     */
    public boolean accepts(ImageSource source)
    {
        return false;
    }

    /**
     * Any Kind not assigned below keeps 0, so writeRecordBody and readRecordBody handle it in
     * their default branches. Case numbers must match the case labels in those switches.
     */
    static int[] getTypeMap()
    {
        try
        {
            int[] result = typeMapCache;
            if (result != null) return result;
            int[] temp = new int[Kind.values().length];
            temp[Kind.ALLNODE_HEAVY_DATA.ordinal()] = 28;
            temp[Kind.ALLNODE_INDEX.ordinal()] = 30;
            temp[Kind.ALLNODE_INDEX_CHECKSUM.ordinal()] = 32;
            temp[Kind.BB_32F_XYZ.ordinal()] = 23;
            temp[Kind.CHECKSUM_BEGIN.ordinal()] = 4;
            temp[Kind.CHECKSUM_END.ordinal()] = 5;
            temp[Kind.COORD_PRECISION.ordinal()] = 22;
            temp[Kind.DATE_CREATED.ordinal()] = 16;
            temp[Kind.DATE_MODIFIED.ordinal()] = 19;
            temp[Kind.DATE_SURVEY.ordinal()] = 18;
            temp[Kind.ELAPSED_CREATED.ordinal()] = 17;
            temp[Kind.END.ordinal()] = 42;
            temp[Kind.FILE_IND_COUNT.ordinal()] = 11;
            temp[Kind.GRID_SIZE.ordinal()] = 20;
            temp[Kind.IGNORE.ordinal()] = 2;
            temp[Kind.LOCATOR.ordinal()] = 33;
            temp[Kind.LOC_SOURCE.ordinal()] = 40;
            temp[Kind.LOC_TYPE.ordinal()] = 39;
            temp[Kind.MAX_DISTANCE.ordinal()] = 27;
            temp[Kind.MAX_GRANULARITY.ordinal()] = 21;
            temp[Kind.MAX_STATIONS.ordinal()] = 26;
            temp[Kind.META_DATA.ordinal()] = 9;
            temp[Kind.NAME.ordinal()] = 14;
            temp[Kind.NAME_PREFIX.ordinal()] = 34;
            temp[Kind.NUM_NODES_GLOBAL.ordinal()] = 12;
            temp[Kind.NUM_POINTS_GLOBAL.ordinal()] = 10;
            temp[Kind.POINTER.ordinal()] = 13;
            temp[Kind.PRODUCER_NAME.ordinal()] = 41;
            temp[Kind.RANGED_META.ordinal()] = 24;
            temp[Kind.RAW_FILE.ordinal()] = 37;
            temp[Kind.RAW_IMAGE.ordinal()] = 38;
            temp[Kind.ROOT.ordinal()] = 3;
            temp[Kind.SMALLNODE_DATA.ordinal()] = 29;
            temp[Kind.SMALLNODE_INDEX.ordinal()] = 31;
            temp[Kind.SOURCE_TYPE.ordinal()] = 15;
            temp[Kind.TOC.ordinal()] = 6;
            temp[Kind.TRANSFORMATION.ordinal()] = 25;
            temp[Kind.UNDEFINED.ordinal()] = 1;
            temp[Kind.VERSION.ordinal()] = 7;
            temp[Kind.VERSION_SOFTWARE.ordinal()] = 8;
            temp[Kind.VIEW.ordinal()] = 35;
            temp[Kind.VIEW_CUBEMAP.ordinal()] = 36;
            typeMapCache = temp;
            return temp;
        }
        catch (NoSuchFieldError e)
        {
            throw e;
        }
    }

    /**
     * Case numbers must match the case labels in read().
     */
    static int[] getLayoutMap()
    {
        try
        {
            int[] result = layoutMapCache;
            if (result != null) return result;
            int[] temp = new int[OutputFormat.values().length];
            temp[OutputFormat.FLAT.ordinal()] = 5;
            temp[OutputFormat.HORIZONTALLY.ordinal()] = 3;
            temp[OutputFormat.SIZE_LIMIT.ordinal()] = 4;
            temp[OutputFormat.UNDEFINED.ordinal()] = 1;
            temp[OutputFormat.VERTICALLY.ordinal()] = 2;
            layoutMapCache = temp;
            return temp;
        }
        catch (NoSuchFieldError e)
        {
            throw e;
        }
    }

    // Decodes length-prefixed chunks of an encoded string into the table, returns the next free index
    private static int decodeStrings(String[] table, int index, String encoded, int firstLength, int key)
    {
        // Each character is XORed with key ^ mask[j % 7], so the mask repeats every seven
        // characters.
        int[] mask = {56, 86, 82, 1, 88, 101, 10};
        int length = encoded.length();
        int chunkLength = firstLength;
        int offset = -1;
        while (offset + 1 < length)
        {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do
            {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            table[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) return index;
            // The character after each chunk is the next chunk's length and is skipped by the
            // offset++ at the start of the next loop.
            chunkLength = encoded.charAt(offset);
        }
        return index;
    }

    /**
     * Every one of the 52 slots starts as an empty string instead of null. The second decode
     * continues at the index where the first one stopped. Entry 17 is then set to "rw", the file
     * mode openFile uses when forced.
     */
    static
    {
        String[] table = new String[52];
        Arrays.fill(table, "");
        int index = RecordFile.decodeStrings(table, 0, "", '"', 58);
        RecordFile.decodeStrings(table, index, "", '^', 98);
        stringTable = table;
        stringTable[17] = "rw";
    }
}
