package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: the octree of a small cloud is built into a work folder: root cloud header, data, index and logs. */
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
