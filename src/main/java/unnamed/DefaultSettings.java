package unnamed;

/** The program's default settings; switched off while a file chooser is open. */
public class DefaultSettings {

	private static boolean active = true;

	public static void setActive(boolean active) {
		DefaultSettings.active = active;
	}

	/** The last line of the headers of exported files: the program and its version. */
	public static String getDefaultFooter() {
		return BuildInfo.appName + " " + BuildInfo.getVersion();
	}

	/** A new unique id for an import or export session. */
	public static String newSessionId() {
		return java.util.UUID.randomUUID().toString();
	}

	/** The system the program runs on: operating system and Java version. */
	public static String getEnvironment() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version") + ", Java " + System.getProperty("java.version");
	}

	/** The default settings of the items from {@code source}: the source they come from. */
	public static PropertyStore forFormat(GroupSource source) {
		PropertyStore settings = new PropertyStore();
		settings.put("source", source.name());
		return settings;
	}

	/** The default settings of the groups from {@code source}: as those of its items. */
	public static PropertyStore forGroup(GroupSource source) {
		return forFormat(source);
	}
}
