package unnamed;

import geometry.Transform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a model file for an account, an INI file: each section {@code [Header]} is an item of the type its header
 * names ({@link Item#getHeader}), its lines the item's text form ({@link Item#toLines}); blank lines and lines starting
 * with {@code ;} are skipped. The items are read into a group named after the file and take the account and transform.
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

	/** Reads the items of the INI file at {@code path} into a new group. */
	public void load(String path) throws IOException {
		Path file = Paths.get(path);
		Group2 group = new Group2(file.getFileName().toString());
		Item item = null;
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String text = line.trim();
			if (text.isEmpty() || text.startsWith(";"))
				continue;
			if (text.startsWith("[") && text.endsWith("]")) {
				add(group, item, lines);
				String header = text.substring(1, text.length() - 1);
				try {
					item = DiagramLoader.create(header, null);
				} catch (ReflectiveOperationException | ClassCastException e) {
					throw new IOException(header, e);
				}
				lines = new ArrayList<>();
			} else if (item != null) {
				lines.add(text);
			}
		}
		add(group, item, lines);
		reporter.log(path);
		groups.add(group);
	}

	private void add(Group2 group, Item item, List<String> lines) {
		if (item == null)
			return;
		item.loadFromLines(lines, null);
		item.setGl(account);
		if (transform != null)
			item.setFrame(transform);
		group.addItem(item);
	}

	/** The groups read, one per file. */
	public List<Group2> getGroups() {
		return groups;
	}
}
