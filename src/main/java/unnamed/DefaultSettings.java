package unnamed;

/** The program's default settings; switched off while a file chooser is open. */
public class DefaultSettings {

	private static boolean active = true;

	public static void setActive(boolean active) {
		DefaultSettings.active = active;
	}
}
