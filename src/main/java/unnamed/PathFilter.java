package unnamed;

import java.nio.file.Path;

/** Rewrites a chosen path, e.g. to give it a required extension. */
public interface PathFilter extends java.util.EventListener {
	Path filter(Path path);
}
