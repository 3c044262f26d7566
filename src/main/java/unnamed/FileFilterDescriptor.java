package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

/** A saved file filter: a name and the file extensions it lets through (none: every file). */
public class FileFilterDescriptor extends FileFormat {

	private final String name;
	private final List<String> extensions;

	public FileFilterDescriptor(String name, String... extensions) {
		super(null);
		this.name = name;
		this.extensions = List.of(extensions);
	}

	/** Whether {@code file} passes the filter. */
	public boolean accept(Path file) {
		String fileName = file.getFileName().toString().toLowerCase(Locale.ROOT);
		return extensions.isEmpty() || extensions.stream().anyMatch(e -> fileName.endsWith("." + e.toLowerCase(Locale.ROOT)));
	}

	@Override
	public String toString() {
		return extensions.isEmpty() ? name : name + " (" + String.join(", ", extensions) + ")";
	}
}
