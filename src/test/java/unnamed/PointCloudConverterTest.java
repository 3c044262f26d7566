package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PointCloudConverterTest {

    /** Writes a cloud of nodes r, r0, r1, r00 (level order) with one point per node, r holding two. */
    private static void writeCloud(Path dir, boolean coloured) throws IOException {
        Files.createDirectories(dir);
        Files.write(dir.resolve(LocatorType.FORMAT_POINT_CLOUD_DEFAULT.getHeaderName()), List.of(
                "colours " + (coloured ? 1 : 0), "extent 0 0 0 4 2 1",
                "node r 2", "node r0 1", "node r1 1", "node r00 1"));
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dir.resolve(Context.DATA_FILE)))) {
            for (int i = 0; i < 5; i++) {
                out.writeFloat(i);
                out.writeFloat(i + 0.5f);
                out.writeFloat(-i);
                if (coloured) {
                    out.write(new byte[] {(byte) i, 2, 3});
                }
            }
        }
    }

    @Test
    void mainWritesTheCloudDepthFirstInTheDefaultFormat(@TempDir Path tmp) throws IOException {
        Path in = tmp.resolve("in");
        Path out = Files.createDirectories(tmp.resolve("out"));
        writeCloud(in, false);
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // a relative output folder, as the default one is
            PointCloudConverter.main(new String[] {in.toString(), Path.of("").toAbsolutePath().relativize(out).toString()});
        } finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString().contains("100.0%"), printed.toString());
        assertEquals(List.of("colours 1", "colour 255 255 255", "extent 0.0 0.0 0.0 4.0 2.0 1.0",
                "node r 2", "node r0 1", "node r00 1", "node r1 1"),
                Files.readAllLines(out.resolve(LocatorType.FORMAT_POINT_CLOUD_DEFAULT.getHeaderName())));
        byte[] data = Files.readAllBytes(out.resolve(Context.DATA_FILE));
        assertEquals(5 * 15, data.length);
        DataInputStream records = new DataInputStream(new java.io.ByteArrayInputStream(data, 3 * 15, 15));
        assertEquals(4f, records.readFloat());
        assertEquals(4.5f, records.readFloat());
        assertEquals(-4f, records.readFloat());
        assertEquals(255, records.readUnsignedByte());
    }

    @Test
    void colouredPointsKeepTheirColours(@TempDir Path tmp) throws IOException {
        writeCloud(tmp.resolve("in"), true);
        Context<Result> input = new Context<>(Result.class, tmp.resolve("in"));
        input.load();
        assertEquals(5, input.getGeometry().getRootNode().getTotalPointCount());
        PointCloudConverter converter = new PointCloudConverter(input, tmp.resolve("out"));
        assertTrue(converter.convert());
        assertEquals(100f, converter.getProgress());
        byte[] data = Files.readAllBytes(tmp.resolve("out").resolve(Context.DATA_FILE));
        assertEquals(4, data[3 * 15 + 12]);
        assertTrue(Files.readAllLines(tmp.resolve("out").resolve(LocatorType.FORMAT_POINT_CLOUD_DEFAULT.getHeaderName()))
                .stream().noneMatch(line -> line.startsWith("colour ")));
    }

    @Test
    void aCloudReadAsPlainGeometryConvertsWithItsExtent(@TempDir Path tmp) throws IOException {
        writeCloud(tmp.resolve("in"), false);
        Context<Geometry3> input = new Context<>(Geometry3.class, tmp.resolve("in"));
        input.load();
        assertTrue(new PointCloudConverter(input, tmp.resolve("out")).convert());
        assertTrue(Files.readAllLines(tmp.resolve("out").resolve(LocatorType.FORMAT_POINT_CLOUD_DEFAULT.getHeaderName()))
                .contains("extent 0.0 0.0 0.0 4.0 2.0 1.0"));
    }
}
