package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileManagerTest {

    @Test
    void scansTheProjectImportsItsFilesAndWritesAManifestThatReadsBack(@TempDir Path tmp) throws Exception {
        AppContext.getInstance().setFilePath(tmp.resolve("project.xml"));
        Files.writeString(tmp.resolve("a.prf"), "title=First\n");
        Files.writeString(tmp.resolve("notes.txt"), "not tracked");
        FileManager manager = FileManager.getInstance();
        SwingUtilities.invokeAndWait(() -> manager.setFiles(List.of(), Session.getCurrent()));

        manager.scanDirectory();
        assertEquals(1, manager.getFileCount());
        FileEntry2 entry = manager.getFile(0);
        assertEquals(EntryStatus.NEW, entry.getStatus());
        assertEquals(EntryStatus.NEW, manager.table.getModel().getValueAt(0, ImportColumn.stateColumn.getIndex()));

        assertTrue(manager.validateAll().get(5, TimeUnit.SECONDS));
        assertEquals(EntryStatus.UP_TO_DATE, entry.getStatus());
        assertTrue(entry.isTracked());
        assertEquals("First", entry.getContext().getGroup().getProperty("title"));

        manager.exportReport();
        List<FileEntry2> read = FileManager.loadFileList(tmp.resolve("manifest.txt").toString());
        assertEquals(List.of(entry), read);
        assertEquals(EntryStatus.UP_TO_DATE, read.get(0).getStatus());
        assertNull(FileManager.loadFileList(tmp.resolve("none.txt").toString()));

        Files.delete(tmp.resolve("a.prf"));
        manager.scanDirectory();
        assertEquals(EntryStatus.DELETED, entry.getStatus());
        manager.removeFile(entry);
    }
}
