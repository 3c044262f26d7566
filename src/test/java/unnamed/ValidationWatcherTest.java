package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidationWatcherTest {

    @Test
    void aNewProjectFileOnDiskIsTrackedAndNoticed(@TempDir Path tmp) throws Exception {
        AppContext.getInstance().setFilePath(tmp.resolve("project.xml"));
        AppContext.getInstance().getSettings().put(ProjectSecurity.VALIDATION_MODE, "VALIDATION");
        Controller controller = new Controller();
        ValidationWatcher watcher = new ValidationWatcher(controller);
        Path file = tmp.resolve("b.prf");
        try {
            assertEquals(ValidationMode.VALIDATION, watcher.getMode());
            assertEquals(tmp.resolve("validation"), watcher.getValidator().getDirectory());
            watcher.updateWatch("project", tmp.toFile());
            Files.writeString(file, "x=1\n");
            Files.writeString(tmp.resolve("ignored.txt"), "");

            long end = System.currentTimeMillis() + 20000;
            while (controller.getNotificationQueue().getNotices().isEmpty() && System.currentTimeMillis() < end)
                Thread.sleep(100);
            assertEquals(1, controller.getNotificationQueue().getNotices().size());
            FileEntry2 entry = FileManager.getInstance().findByPath(file);
            assertEquals(EntryStatus.NEW, entry.getStatus());
            assertEquals(NotificationType.CREATION.name(), controller.getNotificationQueue().getNotices().get(0).getTitle());

            entry.setState(EntryState.REFUSED);
            assertFalse(watcher.processEntry(entry), "a refused file outside the validation folder is not handled");
        } finally {
            watcher.stop();
            AppContext.getInstance().getSettings().remove(ProjectSecurity.VALIDATION_MODE);
            FileManager.getInstance().removeFile(FileManager.getInstance().findByPath(file));
        }
    }
}
