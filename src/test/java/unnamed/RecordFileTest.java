package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.Date;
import java.util.function.Consumer;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Transform;

/** The paged binary record file, through a test subclass (nothing in the build subclasses it). */
class RecordFileTest {

    /** One page: the header records between the two checksum marks. */
    static class PageFile extends RecordFile<String> {
        final File file;
        Date modified = new Date(0);
        Transform metadata = new Transform();

        PageFile(File file) {
            super(String.class, true, LocatorType.LOCATOR_V1);
            this.file = file;
            metadata.setIdentity();
        }

        @Override
        public long writeWithProgress(DataOutputStream out, Consumer<Float> progress) throws IOException {
            writeHeader(out, Kind.HEADER_KINDS.length + 2);
            writeRecords(out, Kind.CHECKSUM_BEGIN);
            writeRecords(out, Kind.HEADER_KINDS);
            writeRecords(out, Kind.CHECKSUM_END);
            return position;
        }

        @Override public Date getModified() { return modified; }
        @Override public boolean setModifiedDate(Date date) { modified = date; return true; }
        @Override protected Transform getMetadata() { return metadata; }
        @Override protected void setMetadata(Transform t) { metadata = t; }
        @Override public File getPageFile(int i) { return file; }
        @Override public boolean validate() { return true; }
        @Override protected long writeSection(boolean fix, RandomAccessFile f) { return -1; }
        @Override protected int getSectionCount() { return 1; }
        @Override public String getContent() { return null; }
        @Override public void setContent(String content) { throw new UnsupportedOperationException(); }
        @Override protected boolean readCustom(ByteStreamReader in, Kind type, int length) { return false; }
        @Override protected long writeContent(DataOutputStream out, boolean chunks) { return 0; }
        @Override protected long writeContentAll(DataOutputStream out) { return 0; }
        @Override protected void readContent(ByteStreamReader in) { }
        @Override public <C extends PointFormat> Class<C> getItemClass() { return null; }
        @Override public boolean parse(DataInputStream input) throws IOException { return readEntries(input); }
    }

    @Test
    void headerRecordsRoundTripAndTheChecksumIsFixedThenVerified(@TempDir Path dir) throws Exception {
        File file = dir.resolve("index.bin").toFile();
        PageFile written = new PageFile(file);
        written.pageCount = 1;
        written.dataSize = 7;
        written.lastOffset = 4096;
        written.setCreated(new Date(1000));
        written.setElapsed(42);
        written.setModifiedDate(new Date(5000));
        written.metadata.setTranslation(new Vector3d(1, 2, 3));
        try (OutputStream out = new FileOutputStream(file)) {
            written.writeWithProgress(out, null);
        }

        PageFile read = new PageFile(file);
        read.setPacking(OutputFormat.SIZE_LIMIT);
        read.indexChecksumEnabled = true;
        assertFalse(read.openPage((short) 0), "the checksum is not written yet");
        read.currentFile = file;
        assertTrue(read.openFile(true, false));
        assertTrue(read.openPage((short) 0));

        assertEquals(1, read.pageCount);
        assertEquals(7, read.getDataSize());
        assertEquals(4096, read.getLastOffset());
        assertEquals(new Date(1000), read.getCreated());
        assertEquals(42, read.getElapsed());
        assertEquals(new Date(5000), read.getModified());
        assertEquals(3.0, read.metadata.m23);

        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.seek(read.getRecordSize(Kind.DATE_CREATED));
            f.write(9);
        }
        assertFalse(read.openFile(false, false), "a changed byte fails the checksum");
    }
}
