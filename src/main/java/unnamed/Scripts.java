package unnamed;

import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

/** A link to a page: a file or web address that the desktop opens. */
public class Scripts {
	private final URI target;

	public Scripts(URI target) {
		this.target = target;
	}

	/** A link to the file {@code path}. */
	public Scripts(Path path) {
		this(path.toUri());
	}

	/** The file the link leads to (an empty path for an empty link). */
	public java.io.File getFile() {
		return target == null ? new java.io.File("") : getPath().toFile();
	}

	/** An empty link. */
	public Scripts() {
		this((URI) null);
	}

	/** A link to {@code text}, read as a {@code kind}: a {@link URI}, else a file path. */
	public Scripts(String text, Class<?> kind) {
		this(kind == URI.class ? URI.create(text) : Paths.get(text).toUri());
	}

	/** Opens {@code path} in the desktop's file browser, where the desktop can. */
	public static void openPath(Path path) {
		if (!java.awt.Desktop.isDesktopSupported() || !java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.OPEN))
			return;
		try {
			java.awt.Desktop.getDesktop().open(path.toFile());
		} catch (java.io.IOException | IllegalArgumentException e) {
			Log.logger.warn(Log.describe(e));
		}
	}

	/** Whether {@code link} leads anywhere. */
	public static boolean isSet(Scripts link) {
		return link != null && !link.isEmpty();
	}

	public boolean isEmpty() {
		return target == null;
	}

	public boolean isFile() {
		return target != null && "file".equals(target.getScheme());
	}

	/** The file the link leads to (an empty path for an empty link). */
	public Path getPath() {
		return target == null ? Paths.get("") : Paths.get(target);
	}

	@Override
	public String toString() {
		return target == null ? "" : target.toString();
	}

	public URI getTarget() {
		return target;
	}

	/** Opens {@code file} (a file or a folder) with the desktop, where the desktop can. */
	public static void open(java.io.File file) {
		openPath(file.toPath());
	}

}
