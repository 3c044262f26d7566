package unnamed;

import geometry.Transform;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a model file for an account: the items written one after another by {@link Item#writeItem} (each its header
 * naming its type, then its data), read into a group named after the file; the items take the account and transform.
 */
public class AppPreferences {
	private final Account account;
	private final TrackedReporter reporter;
	private Transform transform;
	private final List<Group2> groups = new ArrayList<>();

	public AppPreferences(AppContext4 context, Account account, boolean doApply, boolean importFromFile, boolean preparseOnly, TrackedReporter reporter) {
		this.account = account;
		this.reporter = reporter;
	}

	/** The transform given to the items read. */
	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	/** Reads the items of the file at {@code path} into a new group. */
	public void load(String path) throws IOException {
		Path file = Paths.get(path);
		Group2 group = new Group2(file.getFileName().toString());
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
			while (in.available() > 0) {
				Item item = DiagramLoader.loadItem(in, null, null, null, false);
				item.setGl(account);
				if (transform != null)
					item.setFrame(transform);
				group.addItem(item);
			}
		}
		reporter.log(path);
		groups.add(group);
	}

	/** The groups read, one per file. */
	public List<Group2> getGroups() {
		return groups;
	}
}
