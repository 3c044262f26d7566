package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordLoaderTest {

    /** A record file: its header, then the groups (index, name, parent), then no items. */
    private static File recordFile(Path tmp) throws Exception {
        File file = tmp.resolve("plant.rec").toFile();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(2);
            out.writeUTF("title");
            out.writeUTF("Plant");
            out.writeUTF("name");
            out.writeUTF("plant");
            out.writeInt(2);
            out.writeInt(1);
            out.writeUTF("Area");
            out.writeBoolean(false);
            out.writeInt(2);
            out.writeUTF("Pump");
            out.writeBoolean(true);
            out.writeInt(1);
            out.writeBoolean(false);
        }
        return file;
    }

    private static RecordLoader loader(Account reader, Context2 context) {
        RecordLoader loader = new RecordLoader(null, reader);
        PropertyMap appearance = new PropertyMap();
        appearance.put("context", context);
        loader.setAppearance(appearance);
        return loader;
    }

    @Test
    void groupRecordsBecomeATreeOfGroupsUnlessTheAccessCheckRefuses(@TempDir Path tmp) throws Exception {
        File file = recordFile(tmp);
        Account account = new Account("site");
        Context2 context = new Context2(account);
        context.setGroup(new Group2("model"));
        RecordLoader loader = loader(account, context);
        assertNotNull(loader.loadBytes(file));
        assertEquals("Plant", loader.getTitle());

        Group2 root = (Group2) loader.getBoundingBox().get("group");
        List<String> names = new ArrayList<>();
        root.forEachDescendant(g -> names.add(g.getName()));
        assertEquals(List.of("Area", "Pump"), names);
        Group2 area = root.getChildren().stream().map(Group2.class::cast).findFirst().orElseThrow();
        assertEquals("Pump", area.getChildren().stream().map(Group2.class::cast).findFirst().orElseThrow().getName());

        assertNull(loader(new Account("other"), context).loadBytes(file), "another account may not read into the model");
    }
}
