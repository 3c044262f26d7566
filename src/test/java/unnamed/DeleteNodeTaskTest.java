package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A node is deleted in the background with a progress dialog, then AFTER_DELETE_NODE is fired. */
class DeleteNodeTaskTest {

	@Test
	void nodeDirectoryIsDeletedAndTheDeletionAnnounced(@TempDir Path dir) throws Exception {
		Path station = Files.createDirectories(dir.resolve("S1"));
		Files.writeString(station.resolve("scan.txt"), "x");
		AppContext4 window = new AppContext4();
		List<Object> deleted = new ArrayList<>();
		window.addEventListener((type, source) -> {
			if (type == EventType.AFTER_DELETE_NODE) deleted.add(source);
		});
		DockItem node = new DockItem("S1", station);

		int result = new DeleteNodeTask(window, new ProgressDialog(null, ""), node).doInBackground();

		assertEquals(1, result);
		assertFalse(Files.exists(station));
		assertEquals(List.of(node), deleted);
		assertEquals(-1, (int) new DeleteNodeTask(window, new ProgressDialog(null, ""), node).doInBackground());
	}
}
