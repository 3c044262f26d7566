package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Properties;

/** Holds the default values that parsers read as a flag; an instance keeps a group's properties in a file. */
public class Defaults {
    private static String[] defaults = new String[0];

    private final Group2 group;
    private final File file;
    private Properties saved = new Properties();

    public static String[] getDefaults() {
        return defaults;
    }

    /** The store of {@code group}'s properties in {@code file} (for {@code owner}'s {@code project}). */
    public Defaults(Group2 group, File file, SourceLoader owner, Transforms project) {
        this.group = group;
        this.file = file;
    }

    /** Reads the stored properties into the group. */
    public void load() throws IOException {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            p.load(in);
        }
        p.forEach((key, value) -> group.setProperty((String) key, value, true));
        saved = snapshot();
    }

    /** Whether the group's properties differ from the stored ones. */
    public boolean hasChanges() {
        return !snapshot().equals(saved);
    }

    /** Writes the group's properties to the file; logs a failure. */
    public void save() {
        Properties p = snapshot();
        try (Writer out = Files.newBufferedWriter(file.toPath())) {
            p.store(out, null);
            saved = p;
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
        }
    }

    private Properties snapshot() {
        Properties p = new Properties();
        group.getProperties().entries().forEach(e -> p.setProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
        return p;
    }
}
