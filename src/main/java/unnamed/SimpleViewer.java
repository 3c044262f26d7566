package unnamed;

/**
 * Runs the application with a {@link ViewportTracker viewport tracker}.
 * 
 * @see AppContext4
 * @see Launcher
 * @see ViewportTracker
 */
public class SimpleViewer extends Launcher {

	/**
	 * Creates the application logic controller
	 * @param args Commandline arguments
	 */
	@Override
	protected Controller createRunner(String[] args) {
		return new ViewportTracker();
	}
	
	/**
	 * Enables the viewport debug flag and runs the application.
	 * 
	 * @param ctx Application context
	 * @param args Commandline arguments
	 */
	@Override
	protected ExitCode runApplication(AppContext4 ctx, String[] args) {
		DebugFlags.Viewport.enable(true);
		return super.runApplication(ctx, args);
	}

	public static void main(String[] args) {
		launch(new SimpleViewer(), args);
	}

}
