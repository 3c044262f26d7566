package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Reads a text file whole. */
public class FileText {

	/** The text of the file at {@code path} (UTF-8), or "" when it cannot be read (the failure is logged). */
	public static String read(Path path) {
		try {
			return Files.readString(path, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return "";
		}
	}
}
