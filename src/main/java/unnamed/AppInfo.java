package unnamed;

/** The program's identity: its id and the edition its licence gives. */
public class AppInfo {

	private final ItemProvider provider;

	/** The identity of the program running under {@code provider} (null: no licence). */
	public AppInfo(ItemProvider provider) {
		this.provider = provider;
	}

	/** The program's id: its name. */
	public static String getId() {
		return BuildInfo.appName;
	}

	/** The edition the licence gives, UNDEFINED without one. */
	public EdfMode getEdition() {
		return provider == null ? EdfMode.UNDEFINED : provider.getEdfMode();
	}
}
