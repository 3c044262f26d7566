package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point3;

class LoadSettingsTaskTest {

    @Test
    void loadsTheSettingsSavedInTheAccountFolderForTheLocation(@TempDir Path dir) throws Exception {
        AppContext.getInstance().setFilePath(dir.resolve("settings.xml"));
        Account site = new Account("site");
        Path file = SettingsLoader.getFile(site);
        Files.createDirectories(file.getParent());
        Files.writeString(file, "brightness=0.5\n");

        LoadSettingsTask task = new LoadSettingsTask(new ProgressPanel(), new Point3(1, 2, 3), site);
        task.execute();
        task.get();

        PropertyStore settings = task.getResult();
        assertTrue(settings.getBoolean(SettingsLoader.LOADED, false));
        assertEquals("0.5", settings.getString("brightness", ""));
        assertEquals(2.0, settings.getDouble("y", 0));
        assertEquals(100, task.getProgress());
    }
}
