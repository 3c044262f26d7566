package unnamed;

/** Program-wide shared state. */
public class Globals {

	private static int counter;

	/** The program's shared state. */
	public static final Globals instance = new Globals();

	/** The program's background service: the watcher of the project's files. */
	public ValidationWatcher getService() {
		return Controller.getValidationWatcher();
	}

	public static int getCounter() {
		return counter;
	}

	public static void setCounter(int counter) {
		Globals.counter = counter;
	}
}
