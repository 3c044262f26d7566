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

	/**
	 * A filter named {@code name} of {@code category}, with the transform of its format ({@code transform}) and the
	 * {@code extensions} it lets through (null: every file); {@code description} tells more (null: nothing).
	 */
	public FileFilterDescriptor(geometry.Transform transform, List<String> extensions, FilterCategory category, String name, String description) {
		super(transform);
		this.name = name;
		this.extensions = extensions == null ? List.of() : extensions;
		this.category = category;
		this.description = description;
	}

	private FilterCategory category;
	private String description;

	/** Where the filter comes from, or null. */
	public FilterCategory getCategory() {
		return category;
	}

	/** What the filter tells besides its name, or null. */
	public String getDescription() {
		return description;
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
