package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Catalog of a surface's candidates (by name) and dock items (by location key). */
public class Catalog implements ItemLookup {

	private final List<Candidate2> candidates = new ArrayList<>();
	private final Map<String, DockItem> items = new LinkedHashMap<>();
	private final Transforms owner;

	public Catalog() {
		this(null);
	}

	/** The catalog of {@code owner}'s surface. */
	public Catalog(Transforms owner) {
		this.owner = owner;
	}

	/** The surface whose catalog this is (its coordinate system), or null. */
	public Transforms getTransforms() {
		return owner;
	}

	/** The canvas (account) whose catalog this is, or null. */
	public Account getCanvas() {
		return owner instanceof Account ? (Account) owner : null;
	}

	/** The catalog's index: the catalog itself, which runs over its entries and items. */
	public Catalog getIndex() {
		return this;
	}

	/** The first entry of the index, or null when the catalog has no candidate. */
	public CatalogEntry getEntry() {
		return candidates.isEmpty() ? null : new CatalogEntry(candidates.get(0));
	}

	/** Hands each candidate to {@code visitor} until it returns false. */
	public void forEachEntry(java.util.function.Predicate<CatalogEntry> visitor) {
		for (Candidate2 c : new ArrayList<>(candidates))
			if (!visitor.test(new CatalogEntry(c)))
				return;
	}

	/** Hands each item to {@code visitor} until it returns false. */
	public void forEachItem(java.util.function.Predicate<DockItem> visitor) {
		for (DockItem item : new ArrayList<>(items.values()))
			if (!visitor.test(item))
				return;
	}

	/** Stores {@code item} under its name when it is a dock item. */
	public void add(Item2 item) {
		if (item instanceof DockItem)
			put(item.getName(), (DockItem) item);
	}

	/** The candidate called {@code name}, whatever its label, or null. */
	public Candidate2 findByName(String name) {
		return findByName(name, "");
	}

	public void add(Candidate2 candidate) {
		candidates.add(candidate);
	}

	public void put(String key, DockItem item) {
		items.put(key, item);
	}

	/** The candidate called {@code name} whose label is {@code label} (an empty label matches any), or null. */
	public Candidate2 findByName(String name, String label) {
		for (Candidate2 c : candidates) {
			if (c.getName().equals(name) && (label == null || label.isEmpty() || label.equals(c.getLabel())))
				return c;
		}
		return null;
	}

	/** The candidates, in the order they were added. */
	public Set<Candidate2> getEntries() {
		return new LinkedHashSet<>(candidates);
	}

	/** The top item of the tree of the first item stored, or null while there is none. */
	public DockItem getRoot() {
		return items.isEmpty() ? null : items.values().iterator().next().getTopNode();
	}

	/** Whether a candidate called {@code name} is in the catalog ({@code includeOwn} false: other than {@code entity}'s own). */
	public boolean matches(Entity entity, String name, boolean includeOwn) {
		Candidate2 found = findByName(name, "");
		return found != null && (includeOwn || entity == null || found != entity.candidate);
	}

	/** The item stored under {@code key}, or null. */
	public DockItem find(String key) {
		return items.get(key);
	}

	/** The catalog of {@code transforms} when it holds a candidate ({@code create}: in any case), else null. */
	public static Catalog find(Transforms transforms, boolean create) {
		Catalog catalog = transforms.getCatalog();
		return create || catalog.getEntry() != null ? catalog : null;
	}

	/** The secured launch file of {@code project}'s folder (a project with one is read only). */
	public static java.io.File resolveMainFile(ProjectSession project) {
		return project.getPath().resolve(LaunchFile.SECUREDLAUNCHFILE.getName()).toFile();
	}

	/** The launch file of {@code project}'s folder ({@code site}: of a site). */
	public static java.io.File resolveAltFile(ProjectSession project, boolean site) {
		return project.getPath().resolve((site ? LaunchMode.SITE_MYP : LaunchMode.MYP).getFileName()).toFile();
	}
}
