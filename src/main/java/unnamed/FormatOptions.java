package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The options of the files the program writes and reads: text encoding, format version, units. */
public class FormatOptions {

	/** The encoding of the text files read. */
	public static String encoding = StandardCharsets.UTF_8.name();

	/** Whether lengths are shown in imperial units. */
	public static boolean imperial = false;

	private static final String VERSION = "1";

	private final String version;

	public FormatOptions(String version) {
		this.version = version;
	}

	/** The options files are written with now. */
	public static FormatOptions getDefault() {
		return new FormatOptions(VERSION);
	}

	/** The format version files are written in now. */
	public static String currentVersion() {
		return VERSION;
	}

	public String getVersion() {
		return version;
	}
}
