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

	/** An empty link. */
	public Scripts() {
		this((URI) null);
	}

	/** A link to {@code text}, read as a {@code kind}: a {@link URI}, else a file path. */
	public Scripts(String text, Class<?> kind) {
		this(kind == URI.class ? URI.create(text) : Paths.get(text).toUri());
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

	public Path getPath() {
		return Paths.get(target);
	}

	@Override
	public String toString() {
		return target == null ? "" : target.toString();
	}

	public URI getTarget() {
		return target;
	}
}
