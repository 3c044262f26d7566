package unnamed;

/** The export session of the program: the name exports are written under (the user's). */
public class ExportSession {

	private static final ExportSession INSTANCE = new ExportSession(System.getProperty("user.name"));

	private final String sessionName;

	public ExportSession(String sessionName) {
		this.sessionName = sessionName;
	}

	public static ExportSession getInstance() {
		return INSTANCE;
	}

	public String getSessionName() {
		return sessionName;
	}
}
