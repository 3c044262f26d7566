package unnamed;

/** Shared guard counters (obfuscation flags): plain static stores, all starting at 0. */
public class Counter {

	private static int count;
	private static int value;
	private static int stored;
	private static int current;
	private static int state;
	private static int mode;
	private static int flag;
	private static int total;
	private static int flagged;
	private static int flow;
	private static int counter;

	/** Guard value of the OpenCL evaluation (safe: 0). */
	public static int getDepth() {
		return 0;
	}

	public static int getCounter() {
		return counter;
	}

	public static void setCounter(int counter) {
		Counter.counter = counter;
	}

	public static int getCount() {
		return count;
	}

	public static void setCount(int count) {
		Counter.count = count;
	}

	public static int getValue() {
		return value;
	}

	public static void setValue(int value) {
		Counter.value = value;
	}

	public static int read() {
		return stored;
	}

	public static void write(int stored) {
		Counter.stored = stored;
	}

	public static int current() {
		return current;
	}

	public static void set(int current) {
		Counter.current = current;
	}

	public static int get() {
		return current;
	}

	public static int value() {
		return current;
	}

	public static void setCurrent(int current) {
		Counter.current = current;
	}

	public static int bT() {
		return state;
	}

	public static void f(int state) {
		Counter.state = state;
	}

	public static int getFlag() {
		return flagged;
	}

	public static int total() {
		return total;
	}

	public static int flag() {
		return flag;
	}

	public static int getState() {
		return mode;
	}

	public static int getMode() {
		return flow;
	}

	private static int active;
	private static int shown;

	public static int bS() {
		return shown;
	}

	public static int activeCount() {
		return active;
	}
}
