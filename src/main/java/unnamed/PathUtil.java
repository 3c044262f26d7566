package unnamed;

import java.nio.file.Path;

/** Path helpers. */
public class PathUtil {

	/** The path's name elements as an absolute '/'-separated resource name, e.g. "/icons/logo.png". */
	public static String toResourcePath(Path path) {
		StringBuilder sb = new StringBuilder();
		for (Path name : path) {
			sb.append('/').append(name);
		}
		return sb.toString();
	}
}
