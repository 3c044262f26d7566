package unnamed;

/** Program-wide shared state. */
public class Globals {

	private static int counter;

	public static int getCounter() {
		return counter;
	}

	public static void setCounter(int counter) {
		Globals.counter = counter;
	}
}
