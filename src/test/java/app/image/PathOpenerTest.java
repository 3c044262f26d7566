package app.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A key under the root opens as the file's content; a missing one is not loaded. */
class PathOpenerTest {

    @Test
    void opensTheFileOfAKeyUnderTheRoot(@TempDir Path root) throws Exception {
        Files.createDirectories(root.resolve("tiles"));
        Files.write(root.resolve("tiles/a.bin"), new byte[] { 7, 8, 9 });
        PathOpener opener = new PathOpener(Converter.GENERIC, root);
        Backing found = opener.load(EvictingCache.registry, new PathProvider<>(opener, Path.of("tiles/a.bin")));
        try (InputStream in = found.getSource().openStream()) {
            assertArrayEquals(new byte[] { 7, 8, 9 }, in.readAllBytes());
        }
        assertFalse(opener.loadKey(EvictingCache.registry, Path.of("none.bin")).isLoaded());
    }
}
