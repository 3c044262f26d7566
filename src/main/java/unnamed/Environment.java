package unnamed;

import java.util.Locale;

/** The operating system the program runs on. */
public enum Environment {
	WINDOWS, MAC, LINUX;

	public static final Environment current = detect();

	private static Environment detect() {
		String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
		return os.startsWith("win") ? WINDOWS : os.startsWith("mac") ? MAC : LINUX;
	}

	public String getId() {
		return name().toLowerCase(Locale.ROOT);
	}
}
