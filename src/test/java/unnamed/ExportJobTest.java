package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import geometry.Transform;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportJobTest {

    @Test
    void aGroupIsExportedAsAnArchiveInItsFolderAndRecorded(@TempDir Path tmp) throws Exception {
        Group2 model = new Group2("Model");
        model.setProperty("site", "North", true);
        Context2 document = new Context2(new Account("site"));
        Folder folder = new Folder(tmp.toFile());
        document.setFolder(folder);
        model.setContext(document.addChild(model));

        Transform placement = new Transform();
        ExportContext entry = new ExportTask2(model, null, ExportFormat.ATT, true, false, true, true, false, document,
                placement, true, false, null, false, null, null, null).execute();
        assertNotNull(entry);
        assertSame(placement, entry.getTransform(), "the entry is placed by the task's transform");
        Path archive = tmp.resolve("Model.msz");
        assertEquals(archive, entry.getPath());
        assertEquals(List.of(entry), folder.getEntries().list());
        assertFalse(Files.exists(tmp.resolve("Model")), "the work folder is removed");

        List<String> names = new ArrayList<>();
        String header = null;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(archive))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
                names.add(e.getName());
                if (e.getName().equals("Model.header"))
                    header = new String(zip.readAllBytes());
            }
        }
        assertTrue(names.containsAll(List.of("Model.header", "properties", "log")), names.toString());
        assertTrue(header.contains("name=Model"), header);
    }
}
