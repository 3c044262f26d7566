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

	/** The same tolerance, as the CAD importer compares coordinates and axis directions with it. */
	public static final double epsilon = EPSILON, axisEpsilon = EPSILON;

	/** Smallest size (radius, length) of a shape, in metres. */
	public static final double MIN_LENGTH = 0.001;
	/** The smallest angle of a bend, radians. */
	public static final double MIN_ANGLE = 0.001;

	/** Lens grouping: the narrowest and the widest gap between two markers that a lens joins (metres). */
	public static final double RHO_LIMIT = 0.01;
	public static final double LENS_SPACING = 2.0;

	/** The distance within which a point counts as on a route (metres). */
	public static final double TOLERANCE = 0.05;

	/** Margin kept around a shape when points near it are gathered (metres, or a fraction of a size). */
	public static final double MARGIN = 0.05;

	/** Largest mean error of a circle fitted to a slice of points, in metres. */
	public static double fitTolerance = 0.01;

	/** Settings of shape refits: the largest distance of a point from a fitted surface that counts as on it (metres). */
	public static double maxDistance = 0.005;
	/** Settings of shape refits: the most rounds of a refit. */
	public static int iterations = 5;
	/** Settings of shape refits: the spacing of the sampled points (metres). */
	public static double spacing = 0.05;
	/** Settings of shape refits: the widening of a shape that gives the region its points are gathered from. */
	public static double scale = 1.2;

	/** The keys of the refit settings in {@link Session2#getDefaultSettings()}. */
	public static final String MAX_DISTANCE = "maxDistance", ITERATIONS = "iterations", SPACING = "spacing", SCALE = "scale";

	/** Makes the refit settings above the session's defaults, which later fits take. */
	public static void apply() {
		PropertyStore defaults = Session2.getDefaultSettings();
		defaults.put(MAX_DISTANCE, maxDistance);
		defaults.put(ITERATIONS, iterations);
		defaults.put(SPACING, spacing);
		defaults.put(SCALE, scale);
	}

	/** Settings of route planning: the cell size of the surface grid (metres), the most points a route keeps. */
	public static double resolution = 0.05;
	public static int maxNodeCount = 10000;
	/** Settings of route planning: the height band (metres) around the seed plane whose points make the surface. */
	public static double seedHeight = 0.2;
	/** Settings of route planning: the largest slope (rise over run) from one cell of the surface to the next. */
	public static double maxSlope = 0.5;
	/** Settings of route planning: the material of the surface, and how its frame is found (0: from the gravity alone, else fitted to the points too). */
	public static short materialId = 0;
	public static int analyzerMode = 1;
	/** Whether route requests texture their result unless told otherwise. */
	public static boolean requestDefaults = false;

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
