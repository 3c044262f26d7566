package app.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Category2;
import unnamed.ProjectionType;
import unnamed.TileImage;
import unnamed.Type2;

/** A locator file's index is read and its tiles are served as regions of the file. */
class LocatorLoaderTest {

    @Test
    void servesIndexedTiles(@TempDir Path dir) throws Exception {
        byte[] tile = { 1, 2, 3, 4, 5 };
        Path file = dir.resolve("pano.loc");
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            out.writeInt(1);
            TileImage ref = new TileImage(new Type2(ProjectionType.PANORAMIC, false), 4 + 25, tile.length);
            ref.setCategory(Category2.COLOR);
            assertTrue(ref.write(out));
            out.write(tile);
        }
        LocatorLoader loader = LocatorLoader.open(file, null);
        assertTrue(loader.hasEntries());
        Backing found = loader.loadKey(EvictingCache.registry, Category2.COLOR);
        try (InputStream in = found.getSource().openStream()) {
            assertArrayEquals(tile, in.readAllBytes());
        }
        assertFalse(loader.loadKey(EvictingCache.registry, Category2.ALPHA).isLoaded());
        assertFalse(LocatorLoader.open(dir.resolve("none.loc"), null).hasEntries());
    }
}
