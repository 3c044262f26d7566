package unnamed;

import java.io.File;

/** File path helpers. */
public class PathUtils {

	public static File toFile(String path) {
		return new File(path);
	}
}
