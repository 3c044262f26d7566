package unnamed;

/** Numeric tolerances of the platform, and the updater run on the application context when objects refresh. */
public class Platform2 {

	private final Controller controller;

	/** The platform of {@code controller}'s views. */
	public Platform2(Controller controller) {
		this.controller = controller;
	}

	public Controller getController() {
		return controller;
	}

	/** Smallest length or depth treated as non-zero. */
	public static final double EPSILON = 1e-9;

	/** Smallest size (radius, length) of a shape, in metres. */
	public static final double MIN_LENGTH = 0.001;

	/** Margin kept around a shape when points near it are gathered (metres, or a fraction of a size). */
	public static final double MARGIN = 0.05;

	/** Largest mean error of a circle fitted to a slice of points, in metres. */
	public static double fitTolerance = 0.01;

	private static String[] environment = new String[0];

	/** The environment guard (an opaque flag). */
	public static String[] getEnvironment() {
		return environment;
	}

	/** Brings {@code context} up to date after an object changed: the controller's viewers draw anew. */
	public void update(AppContext4 context) {
		for (Component2 viewer : controller.getViewers())
			viewer.refresh(false);
	}
}
