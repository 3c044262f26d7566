package unnamed;

/** Session owning linked items; holds the current key table (a guard store, never null). */
public class Session3 {

	private static String[] keys = new String[0];

	public static String[] currentKeys() {
		return keys;
	}

	/** The controller of the session's dialogs: the application context. */
	public AppContext4 getDialogController() {
		return AppContext4.getInstance();
	}

	/** The context of the session: the application context. */
	public AppContext4 getContext() {
		return AppContext4.getInstance();
	}
}
