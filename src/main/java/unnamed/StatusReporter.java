package unnamed;

/** Receives the information and error messages of a task. */
public interface StatusReporter {

	void info(String message);

	void error(String message);
}
