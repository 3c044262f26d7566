package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Makes a project's catalog entries and reads and writes their settings (a properties file: "n.path", "n.&lt;setting&gt;"). */
public class EntryStore {

	private final Path folder;

	/** The store of the entries of project folder {@code folder}. */
	public EntryStore(Path folder) {
		this.folder = folder;
	}

	public Path getFolder() {
		return folder;
	}

	/** The entry of file {@code location}, joined to its catalog record when it has one. */
	public CatalogEntry createEntry(Path location) {
		CatalogEntry entry = new CatalogEntry(location);
		CatalogRecord record = RecordRegistry.getInstance().get(location);
		if (record != null)
			record.setEntry(entry);
		return entry;
	}

	/** The entries written to {@code file} (none when it is missing). */
	public List<CatalogEntry> readEntries(File file) {
		List<CatalogEntry> entries = new ArrayList<>();
		Properties properties = new Properties();
		try (Reader in = Files.newBufferedReader(file.toPath())) {
			properties.load(in);
		} catch (IOException e) {
			return entries;
		}
		for (int i = 0; properties.containsKey(i + ".path"); i++) {
			CatalogEntry entry = new CatalogEntry(Paths.get(properties.getProperty(i + ".path")));
			String prefix = i + ".";
			for (String name : properties.stringPropertyNames())
				if (name.startsWith(prefix) && !name.equals(i + ".path"))
					entry.getSettings().put(name.substring(prefix.length()), properties.getProperty(name));
			entries.add(entry);
		}
		return entries;
	}

	/** Writes the paths and settings of {@code entries} to file {@code path}, headed by the program's id {@code appId}. */
	public static void writeEntries(List<CatalogEntry> entries, String path, String appId) {
		Properties properties = new Properties();
		for (int i = 0; i < entries.size(); i++) {
			CatalogEntry entry = entries.get(i);
			properties.setProperty(i + ".path", entry.getPath().toString());
			for (java.util.Map.Entry<Object, Object> setting : entry.getSettings().entrySet())
				properties.setProperty(i + "." + setting.getKey(), String.valueOf(setting.getValue()));
		}
		try (Writer out = Files.newBufferedWriter(Paths.get(path))) {
			properties.store(out, appId);
		} catch (IOException e) {
			Log.logger.error(Log.format(e));
		}
	}
}
