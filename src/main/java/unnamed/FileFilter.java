package unnamed;

import java.io.File;

/** Decides which files a dialog takes. */
@FunctionalInterface
public interface FileFilter {

	boolean accept(File file);
}
