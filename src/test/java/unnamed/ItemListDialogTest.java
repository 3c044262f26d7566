package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The saved-filter list shows the filters and caches with a detail panel, loads a cache and applies a filter. */
class ItemListDialogTest {

    private static void doubleClick(ItemListDialog dialog, Object item) {
        dialog.list.setSelectedValue(item, false);
        dialog.list.dispatchEvent(new MouseEvent(dialog.list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
    }

    @Test
    void loadsACacheAndAppliesAFilterFromTheList(@TempDir Path dir) throws Exception {
        Path data = Files.write(dir.resolve("site.cache"), List.of("a.jpg", "b.png"));
        FileFilterDescriptor images = new FileFilterDescriptor("images", "jpg");
        CacheDescriptor cache = new CacheDescriptor("site", data);
        FilterManager.getInstance().add(images);
        FilterManager.getInstance().add(cache);
        FileFilterDescriptor before = FilterManager.getInstance().getCurrentFilter();

        ItemListDialog dialog = new ItemListDialog(null, "", false);
        assertSame(before, dialog.list.getSelectedValue());
        assertTrue(dialog.list.getModel().getSize() >= 3);

        dialog.list.setSelectedValue(cache, false);
        JTextArea detail = ModalDriver.find(dialog.getContentPane(), JTextArea.class).get(0);
        assertTrue(detail.getText().startsWith("site"));

        WorkspaceContext context = Workspace.getInstance().getContext();
        doubleClick(dialog, cache);
        assertSame(cache, context.getCache());
        assertEquals(List.of("a.jpg", "b.png"), context.getEntries());
        assertSame(before, FilterManager.getInstance().getCurrentFilter());

        doubleClick(dialog, images);
        assertSame(images, context.getFilter());
        assertSame(images, FilterManager.getInstance().getCurrentFilter());
        assertTrue(images.accept(dir.resolve("x.JPG")) && !images.accept(dir.resolve("x.png")));
        dialog.dispose();
    }
}
