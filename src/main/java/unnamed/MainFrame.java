package unnamed;

/** The main frame of the program: the key of the session it has open (null while none is open). */
public class MainFrame {
	private static String sessionKey;

	public static String getSessionKey() {
		return sessionKey;
	}
}
