package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

/** Makes the project's file entries, and imports their files into the project as groups. */
public final class ItemHelper {

	private ItemHelper() {
	}

	/** The entry of the file at {@code path}, or null when there is no such file. */
	public static FileEntry2 newItemFromPath(Path path) {
		return Files.isRegularFile(path) ? new FileEntry2(path) : null;
	}

	/** The tracked entry of the file the group of {@code context} was imported from, or null. */
	public static FileEntry2 findEntry(Context2 context) {
		Group2 group = context.getGroup();
		Object path = group == null ? null : group.getProperty(Group2.PATH_KEY);
		return path == null ? null : FileManager.getInstance().findByPath(Paths.get(path.toString()));
	}

	/** The group the file of {@code entry} is imported into: its group from an earlier import, else a new one. */
	public static Group2 resolveItemFor(FileEntry2 entry) {
		Group2 group = entry.getContext() == null ? null : entry.getContext().getGroup();
		return group != null ? group : new Group2(entry.getName());
	}

	/**
	 * Takes the group imported from {@code entry}'s file (at {@code path}) out of the project; the entry is no longer
	 * tracked. With {@code notify}, the group's tree hears of it.
	 */
	public static void deleteItemGroup(FileEntry2 entry, String path, boolean notify) {
		Context2 context = entry.getContext();
		Group2 group = context == null ? null : context.getGroup();
		if (group == null || !path.equals(group.getProperty(Group2.PATH_KEY)))
			return;
		Group2 parent = group.getParentGroup();
		if (parent != null)
			parent.getChildren().remove(group);
		entry.setContext(null);
		if (notify)
			group.fireChange(ChangeKind.STRUCTURE_MODIFIED, false);
	}

	/**
	 * Imports the file of {@code entry} (a properties file) into {@code group} in the background: the group takes
	 * the file's properties and is added to the project's context; the entry is then tracked and up to date.
	 */
	public static CompletableFuture<Boolean> runExportTask(Group2 group, FileEntry2 entry, Controller controller) {
		return CompletableFuture.supplyAsync(() -> {
			Properties properties = new Properties();
			try (InputStream in = Files.newInputStream(entry.getResultPath())) {
				properties.load(in);
			} catch (IOException | RuntimeException e) {
				Log.logger.error(Log.describe(e));
				entry.setStatus(EntryStatus.ERROR);
				return false;
			}
			properties.forEach((key, value) -> group.setProperty(key.toString(), value, true));
			group.setProperty(Group2.PATH_KEY, entry.getPath(), true);
			entry.setContext(AppContext3.getAccount().getContext().addChild(group));
			entry.setStatus(EntryStatus.UP_TO_DATE);
			return true;
		});
	}
}
