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

	/** Whether an imported tree is put under a new root named after its file. */
	public static boolean wrapRoot = false;

	/** Whether the import dialog keeps the choice it asked for (the format of files of a handler) for later files. */
	public static boolean rememberChoice = false;

	/** The element type of a block's name line ({@code SITE /SITE-1}): its first word, in capitals; null for none. */
	public static String lookup(String name) {
		if (name == null || name.isBlank())
			return null;
		return name.trim().split("\\s+")[0].toUpperCase();
	}
	private final Account account;
	private final Logger2 reporter;
	private Transform transform;
	private final List<Group2> groups = new ArrayList<>();

	public AppPreferences(AppContext4 context, Account account, boolean doApply, boolean importFromFile, boolean preparseOnly, Logger2 reporter) {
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
		reporter.info(path);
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

	/** Whether the reader logs what it reads in detail. */
	public static boolean DEBUG = false;

	/** The number of items read ([0]). */
	public int[] sceneIndexes = new int[1];

	/** How the reading runs. */
	public RunContext context = RunContext.defaults;

	private ColorPalette style;
	private java.util.function.BiConsumer<Long, Long> progressListener = (done, total) -> {
	};

	/** The colours given to the groups read. */
	public void setStyle(ColorPalette style) {
		this.style = style;
	}

	public void setProgressListener(java.util.function.BiConsumer<Long, Long> listener) {
		this.progressListener = listener;
	}

	/** Reads the file {@code file} (see {@link #load}). */
	public void setOutputFile(java.io.File file) throws IOException {
		load(file.getPath());
		progressListener.accept(file.length(), file.length());
	}

	/**
	 * The tree of what was read: a root with a node per group read, named after the group, whose fields are the
	 * group's items.
	 */
	public Node2 getRoot() {
		Node2 root = new Node2();
		for (Group2 group : groups) {
			Node2 node = new Node2();
			node.setName(group.getName());
			node.setFields(new ArrayList<>(group.getItems()));
			root.addChild(node);
		}
		return root;
	}

	/** Counts the items of the tree below {@code root} in the background; the future tells whether there were any. */
	public java.util.concurrent.Future<Boolean> submit(Node2 root, java.util.concurrent.ExecutorService executor) {
		return executor.submit(() -> {
			int count = 0;
			for (Node2 node : root.flatten(true))
				count += node.getFields() == null ? 0 : node.getFields().size();
			sceneIndexes[0] = count;
			return count > 0;
		});
	}

	/** The number of items read. */
	public int getTotal() {
		int count = 0;
		for (Group2 group : groups)
			count += group.getItemCount();
		return count;
	}

	/** The number of items taken over: all read. */
	public int getProcessed() {
		return sceneIndexes[0];
	}

	/** The groups read, one per file. */
	public List<Group2> getGroups() {
		return groups;
	}
}
