package unnamed;

import java.nio.file.Path;

/** An entry of a catalog's index: one candidate (scan station). */
public class CatalogEntry {

	private final Candidate2 candidate;

	public CatalogEntry(Candidate2 candidate) {
		this.candidate = candidate;
	}

	/** The entry's kind ("" until set). */
	public String kind = "";
	/** The entry's properties. */
	public final PropertyMap properties = new PropertyMap();
	private Path path;
	private final PropertyMap settings = new PropertyMap();

	/** The entry of the catalog file {@code path}. */
	public CatalogEntry(Path path) {
		this((Candidate2) null);
		this.path = path;
	}

	/** The file of the entry, or null. */
	public Path getPath() {
		return path;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	/** The entry's settings (written by {@link EntryStore}). */
	public PropertyMap getSettings() {
		return settings;
	}

	/** Takes over {@code other}'s settings ({@code replace}: dropping its own first). */
	public void applySettings(PropertyMap other, boolean replace) {
		if (replace)
			settings.clear();
		settings.putAll(other);
	}

	/** What the entry has to save: its settings, or null when it has none. */
	public Object getData() {
		return settings.isEmpty() ? null : settings;
	}

	/** Drops the entry's settings. */
	public void release() {
		settings.clear();
	}

	public Candidate2 getCandidate() {
		return candidate;
	}

	/** Whether the entry stands for a candidate. */
	public boolean isAvailable() {
		return candidate != null;
	}
}
