package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** OBJ scene import, the loader of the OBJ format: the meshes ObjLoader reads become items of a new group (one per smoothing group when split). */
class SceneImporterTest {

    static final String OBJ = "v 0 0 0\nv 1 0 0\nv 0 1 0\nv 1 1 0\ng a\nf 1 2 3\ng b\nf 2 4 3\n";

    @Test
    void importsTheObjFileIntoAGroupAndSplitsItByGroupOnRequest(@TempDir Path dir) throws Exception {
        Path obj = Files.writeString(dir.resolve("part.obj"), OBJ);
        Account site = new Account("site");
        DocumentLoader loader = new DocumentLoader(obj.toFile());
        assertEquals(ExportFormat.OBJ, loader.getFormat());
        loader.setRenderer(site.getContext());

        Group2 group = loader.loadDocument();
        List<Item> items = new ArrayList<>();
        group.getContext().forEachItem(items::add);
        assertEquals(1, items.size());
        assertEquals("part", items.get(0).getTitle());

        List<Mesh> parts = SceneImporter.scanFiles(obj.toFile(), null, true, false);
        assertEquals(2, parts.size());
        assertEquals(3, parts.get(1).vertices.length);
    }
}
