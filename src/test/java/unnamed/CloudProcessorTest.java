package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import geometry.Point3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The octree of a small cloud is built into a work folder: root cloud header, data, index and logs. */
class CloudProcessorTest {

    @Test
    void buildsTheOctreeOfACloudIntoTheWorkFolder(@TempDir Path tmp) throws Exception {
        Path in = Files.createDirectories(tmp.resolve("in"));
        Files.write(in.resolve("cloud.txt"), List.of("colours 1", "extent 0 0 0 4 4 2", "node r 32"));
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(in.resolve(Context.DATA_FILE)))) {
            for (int i = 0; i < 32; i++) {
                out.writeFloat(i % 4 + 0.25f);
                out.writeFloat(i / 4 % 4 + 0.25f);
                out.writeFloat(i / 16 + 0.25f);
                out.write(new byte[] {1, 2, 3});
            }
        }
        ReconstructionOptions options = new ReconstructionOptions();
        options.directory = tmp.resolve("work");
        options.outputPath = in;
        options.status = IndexType.LOCATORS;
        options.searchRadius = 2;
        options.minX = 0.5f;
        options.iterationLimit = 4;
        options.threadCount = 1;
        options.lastModified = new Date();
        List<String> messages = new ArrayList<>();

        assertNull(new CloudProcessor(options).execute(null, messages::add));

        Path work = options.directory;
        List<String> header = Files.readAllLines(work.resolve("cloud.txt"));
        assertTrue(header.containsAll(List.of("colours 1", "grid 2", "layout FLAT", "name in")), header.toString());
        assertTrue(Files.readString(work.resolve("index.dmd")).startsWith(in + ";0"));
        assertEquals(List.of("r", "r"), Files.readAllLines(work.resolve("sources.log")));
        // every point is stored once: in the table's data, or in the file of a cell above the limit (the root's 8)
        long tableData;
        try (DataInputStream data = new DataInputStream(Files.newInputStream(work.resolve("cloud.bin")))) {
            int entries = data.readInt();
            tableData = Files.size(work.resolve("cloud.bin")) - 4 - 16L * entries;
        }
        assertEquals(8 * 15, Files.size(work.resolve("r.bin")));
        long cellFiles;
        try (Stream<Path> files = Files.list(work)) {
            cellFiles = files.filter(f -> f.getFileName().toString().matches("r[0-7]*\\.bin"))
                    .mapToLong(f -> f.toFile().length()).sum();
        }
        assertEquals(32 * 15, tableData + cellFiles);
    }

    @Test
    void buildsTheOctreeOfTheScansOfAnE57File(@TempDir Path tmp) throws Exception {
        ByteBuffer packet = ByteBuffer.allocate(80).order(ByteOrder.LITTLE_ENDIAN);
        packet.put(0, (byte) 1).putLong(8, 80).putLong(16, DataSetLoaderTest.physical(80));
        packet.put(32, (byte) 1).putShort(34, (short) 47).putShort(36, (short) 3).putShort(38, (short) 12)
                .putShort(40, (short) 12).putShort(42, (short) 12).put(44, DataSetLoaderTest.floats(1f, 2f, 3f))
                .put(56, DataSetLoaderTest.floats(4f, 5f, 6f)).put(68, DataSetLoaderTest.floats(7f, 8f, 9f));
        String xml = "<e57Root type=\"Structure\"><data3D type=\"Vector\"><vectorChild type=\"Structure\">"
                + "<name type=\"String\">north</name><points type=\"CompressedVector\" fileOffset=\""
                + DataSetLoaderTest.physical(48) + "\" recordCount=\"3\"><prototype type=\"Structure\">"
                + "<cartesianX type=\"Float\" precision=\"single\"/><cartesianY type=\"Float\" precision=\"single\"/>"
                + "<cartesianZ type=\"Float\" precision=\"single\"/></prototype></points></vectorChild></data3D></e57Root>";
        File scan = DataSetLoaderTest.writeScan(tmp.resolve("site.e57"), packet.array(), xml);
        ReconstructionOptions options = new ReconstructionOptions();
        options.status = IndexType.E57;
        options.items = List.of(DataSetLoader.open(scan, false));
        options.directory = tmp.resolve("work");
        options.outputPath = tmp;
        options.searchRadius = 2;
        options.minX = 0.5f;
        options.iterationLimit = 4;
        options.threadCount = 1;
        options.lastModified = new Date();

        assertNull(new CloudProcessor(options).execute(null, m -> { }));
        try (DataInputStream data = new DataInputStream(Files.newInputStream(options.directory.resolve("cloud.bin")))) {
            int entries = data.readInt();
            assertEquals(3 * 15, Files.size(options.directory.resolve("cloud.bin")) - 4 - 16L * entries, "the scan's 3 points");
            data.skipBytes(16 * entries);
            Set<Point3> stored = new HashSet<>();
            for (int i = 0; i < 3; i++, data.skipBytes(3))
                stored.add(new Point3(data.readFloat(), data.readFloat(), data.readFloat()));
            assertEquals(Set.of(new Point3(1, 4, 7), new Point3(2, 5, 8), new Point3(3, 6, 9)), stored);
        }
    }

    @Test
    void refusesAFolderWithoutACloud(@TempDir Path tmp) {
        ReconstructionOptions options = new ReconstructionOptions();
        options.directory = tmp.resolve("work");
        options.outputPath = tmp;
        options.status = IndexType.LOCATORS;
        options.lastModified = new Date();
        assertInstanceOf(IllegalArgumentException.class, new CloudProcessor(options).execute(null, m -> { }));
        assertFalse(Files.exists(options.directory));
    }
}
