package unnamed;

/** Base of the program's start classes: makes the runner, runs the application with it and hands on the result. */
public abstract class BaseApplication {

	/** The runner (controller) the application runs with, chosen from the command-line arguments. */
	protected abstract Controller createRunner(String[] args);

	/** Runs the application with {@code runner}. */
	protected abstract ExitCode runApplication(AppContext4 runner, String[] args);

	/** Acts on how the run ended. */
	protected abstract void handleResult(ExitCode res);

	/** Starts {@code app}: makes its runner, runs it and hands the result to {@link #handleResult}. */
	public static void launch(BaseApplication app, String[] args) {
		Controller runner = app.createRunner(args);
		app.handleResult(app.runApplication(runner, args));
	}

}
