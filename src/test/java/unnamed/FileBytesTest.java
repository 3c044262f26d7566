package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Whole files, slices and decoded contents; export labels from the transforms name. */
class FileBytesTest {

    @TempDir
    Path dir;

    @Test
    void readsWholeSlicedAndDecodedFiles() throws Exception {
        byte[] content = "0123456789".getBytes(StandardCharsets.US_ASCII);
        Path plain = Files.write(dir.resolve("plain.bin"), content);
        Path encoded = Files.write(dir.resolve("encoded.txt"), Base64.getEncoder().encode(content));
        assertArrayEquals(content, FileBytes.readFileBytes(plain.toString(), false));
        assertArrayEquals("234".getBytes(StandardCharsets.US_ASCII), FileBytes.readFileSlice(plain.toString(), 2, 3, false));
        assertArrayEquals(content, FileBytes.readFile(plain.toString()));
        assertArrayEquals(content, FileBytes.readDecodedFile(encoded.toString(), true));
        assertArrayEquals(content, FileBytes.readFileBytesOf(encoded.toFile(), true));
        assertArrayEquals(content, FileBytes.readAllBytes(new ByteArrayInputStream(content)));
        assertNull(FileBytes.readFileBytes(dir.resolve("absent").toString(), false));
        assertNull(FileBytes.readDecodedFile(plain.toString() + "x", true));
    }

    @Test
    void labelIsTheSanitizedTransformsName() {
        assertEquals("Site A_1", FileBytes.buildLabel(new Transforms("Site A/1"), "unused", false));
        assertEquals("", FileBytes.buildLabel(null, "unused", false));
    }
}
