package unnamed;

/** Holds the licence status the licence manager last reported, for the headers of exported files. */
public class StatusListener {

	private static final StatusListener INSTANCE = new StatusListener();
	private static volatile Object status;

	public static StatusListener getInstance() {
		return INSTANCE;
	}

	/** Records the licence status reported by the licence manager. */
	public static void statusChanged(Object newStatus) {
		status = newStatus;
	}

	/** Switches every feature on or off as edition {@code mode} has it. */
	public static void checkStatusMode(EdfMode mode) {
		for (Feature feature : Feature.values())
			feature.setEnabled(mode.includes(feature));
	}

	/** Whether the licence manager reported a status. */
	public static boolean isEnabled() {
		return status != null;
	}

	/** The kind of licence last reported: NONE unless a licence status was reported. */
	public static LicenseStatus getLicenseStatus() {
		return status instanceof LicenseStatus ? (LicenseStatus) status : LicenseStatus.NONE;
	}

	/** The licence status last reported, or null before any. */
	public Object getStatus() {
		return status;
	}
}
