package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Pattern search over a file tree, and the file-name filters. */
class PathPatternTest {

    @TempDir
    Path root;

    @Test
    void collectorsFindTheMatchingFilesOfTheTree() throws Exception {
        Files.createDirectories(root.resolve("sub/deep"));
        Path a = Files.createFile(root.resolve("a.txt"));
        Path b = Files.createFile(root.resolve("sub/deep/b.txt"));
        Files.createFile(root.resolve("sub/c.log"));
        // the matcher syntax prefix is a stripped text, so the pattern carries its syntax
        PathPatternCollector collector = new PathPatternCollector("glob:*.txt");
        Files.walkFileTree(root, collector);
        assertEquals(Set.of(a.toAbsolutePath().toString(), b.toAbsolutePath().toString()), new TreeSet<>(collector.matchedPaths));
        PathPatternRecordingCollector recording = new PathPatternRecordingCollector("glob:sub");
        Files.walkFileTree(root, recording);
        assertEquals(List.of(root.resolve("sub")), recording.matchedFiles);
        PathPatternLoggingCollector logging = new PathPatternLoggingCollector("glob:*.log");
        Files.walkFileTree(root, logging);
        assertEquals(1, logging.matchedPaths.size());
        List<File> files = new ArrayList<>();
        Files.walkFileTree(root, new FileCollector(files));
        assertEquals(3, files.size());
    }

    @Test
    void nameFiltersCheckBaseNameAndExtension() {
        BaseNameFilter byName = new BaseNameFilter(null, "scan 1");
        assertTrue(byName.accept(root.toFile(), "scan 1 .e57"));
        assertFalse(byName.accept(root.toFile(), "scan 2.e57"));
        ExtensionFilter2 byExtension = new ExtensionFilter2();
        assertTrue(byExtension.accept(root.toFile()));
        assertTrue(byExtension.accept(new File("pano" + Candidate2.FILE_TYPE.getExtension().toUpperCase())));
        assertFalse(byExtension.accept(new File("pano.e57")));
    }
}
