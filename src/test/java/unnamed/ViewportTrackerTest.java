package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** On load the tracker selects the named item of each project and keeps the viewport group in the project's file. */
class ViewportTrackerTest {

	private final Path projectFile = AppContext.getInstance().getFilePath();

	@AfterEach
	void reset() {
		AppContext.getInstance().setFilePath(projectFile);
		AppContext.getInstance().getSettings().remove(SettingKey.AUTOSAVE_TO_DATABASE);
		Feature.Viewport.setEnabled(false);
		ConnectionManager.alwaysCommit = true;
		Session2.getInstance().surfaces().clear();
	}

	@Test
	void loadSelectsTheItemByNameOrIdAndSavesTheViewportGroup(@TempDir Path dir) throws Exception {
		AppContext.getInstance().setFilePath(dir.resolve("project.xml"));
		AppContext.getInstance().getSettings().put(SettingKey.AUTOSAVE_TO_DATABASE, false);
		Feature.Viewport.setEnabled(true);
		Transforms project = new Transforms("site");
		Session2.getInstance().addSurface(project);
		Group2 group = project.getGroups().get(GroupSource.ViewportObjects);
		Item first = new TestChild();
		first.setTitle("view1");
		Item second = new TestChild();
		second.setTitle("view2");
		second.setId(12);
		group.addItem(first);
		group.addItem(second);

		ViewportTracker tracker = new ViewportTracker();
		tracker.onAttach(AppContext.getInstance());
		assertFalse(ConnectionManager.alwaysCommit, "autosave setting");
		// the property key of the selection was lost with the tracker's strings: it reads as ""
		assertTrue(tracker.onLoad(Map.of("", "12"), null));
		assertSame(second, tracker.getSelection());
		tracker.onLoad(Map.of("", "view1"), null);
		assertSame(first, tracker.getSelection());

		// the viewport file (its name was lost: the project folder's path) stores the group's properties
		group.setProperty("zoom", "2.5", true);
		assertTrue(tracker.hasPendingWork());
		assertTrue(tracker.flushPending());
		assertFalse(tracker.hasPendingWork());
		assertTrue(Files.readString(project.getFolder()).contains("zoom=2.5"));
	}
}
