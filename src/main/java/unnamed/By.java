package unnamed;

import java.io.File;

/** The file a node was read from. */
public class By {

	final File file;

	public By(File file) {
		this.file = file;
	}
}
