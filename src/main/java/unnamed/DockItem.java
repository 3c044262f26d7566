package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** A site item (station) whose data lives in its own directory; items form a tree and show candidates. */
public class DockItem extends Item2 {

	private final String name;
	private final Path directory;
	private final List<Candidate2> items = new ArrayList<>();
	private final Map<NodeProperty, List<Observer>> observers = new EnumMap<>(NodeProperty.class);

	public DockItem(String name, Path directory) {
		super(name, null);
		this.name = name;
		this.directory = directory;
	}

	public Path getDirectory() {
		return directory;
	}

	private AppSettings settings;

	/** The display settings of the item, made on first use. */
	public AppSettings getSettings() {
		if (settings == null)
			settings = new AppSettings();
		return settings;
	}

	/** {@code path} of a file in state {@code kind}, resolved against the item's directory. */
	public Path resolveFor(Path path, FileKind kind) {
		return directory.resolve(path);
	}

	/** The item's page: the file named like the item, in its directory. */
	public String getPagePath() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	/** The candidates shown for the item. */
	public List<Candidate2> getItems() {
		return items;
	}

	/** The number of candidates shown for the item. */
	public int getCount() {
		return items.size();
	}

	/** The block around the positions of the item's candidates. */
	public Block getBounds() {
		Block block = new Block();
		for (Candidate2 c : items)
			block.include(c.getPosition());
		return block;
	}

	/** Whether the item has a 3D scene to show: candidates. */
	public boolean isRenderable() {
		return !items.isEmpty();
	}

	/** The top item of this item's tree (this item when it has no owner). */
	public DockItem getTopNode() {
		Item2 root = getRoot(true);
		return root instanceof DockItem ? (DockItem) root : this;
	}

	/** The coordinate system the item belongs to. */
	public Transforms getEntity() {
		return Session2.entityOf(this);
	}

	/** The account the item belongs to, or null when its coordinate system is none. */
	public Account getAccount() {
		Transforms entity = getEntity();
		return entity instanceof Account ? (Account) entity : null;
	}

	/**
	 * Writes the item to {@code path} in {@code format}, as CSV one line per candidate (name, x, y, z); true on
	 * success. The layouts of the other formats are lost: they are not written.
	 */
	public boolean save(ExportFormat format, Path path, Component3 progress) {
		if (format != ExportFormat.CSV)
			return false;
		List<String> lines = new ArrayList<>();
		for (Candidate2 c : items) {
			geometry.Point3 p = c.getPosition();
			lines.add(c.getName() + "," + p.x + "," + p.y + "," + p.z);
		}
		try {
			Files.write(path, lines);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** Exports the site item of {@code source} (its catalog's root) as MSZ through the save dialog; false when it has none or is not saved. */
	public static boolean export(ExportSource source) {
		DockItem root = source.getCatalog().getRoot();
		return root != null && SaveExporter.exportToFile(ExportFormat.MSZ, root, new Messages(root.getName()));
	}

	public void addPropertyObserver(NodeProperty property, Observer observer) {
		observers.computeIfAbsent(property, p -> new ArrayList<>()).add(observer);
	}

	public void removePropertyObserver(NodeProperty property, Observer observer) {
		observers.getOrDefault(property, new ArrayList<>()).remove(observer);
	}

	/** The id of the item among the sites: its name. */
	public String getId() {
		return getName();
	}

	public String getName() {
		return name;
	}

	/** Applies {@code action} to the children in order, until it returns false. */
	public void forEachChild(java.util.function.Predicate<? super SequenceItem> action) {
		for (SequenceItem child : getChildren()) {
			if (!action.test(child))
				return;
		}
	}

	/** Deletes the item's directory with its content, reporting the progress (0..100) to {@code task}; true on success. */
	public boolean deleteNode(BackgroundTask task) throws IOException {
		if (directory == null || !Files.exists(directory))
			return false;
		List<Path> paths;
		try (Stream<Path> walk = Files.walk(directory)) {
			paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
		}
		int done = 0;
		for (Path p : paths) {
			Files.delete(p);
			done++;
			if (task != null)
				task.accept(100f * done / paths.size(), p.getFileName() == null ? File.separator : p.getFileName().toString());
		}
		return true;
	}

	/** The name the item is shown with: its name, followed by its folder in brackets when {@code withFolder}. */
	public String getDisplayName(boolean withFolder) {
		return withFolder && directory != null ? name + " (" + directory + ")" : name;
	}
}
