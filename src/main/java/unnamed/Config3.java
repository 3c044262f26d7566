package unnamed;

/** Tuning values of the genetic-algorithm layout search, edited in the settings panel. */
public class Config3 {
	public static int populationSize = 6;
	public static float crossoverProbability = 0.75f;
	public static float mutationProbability = 0.25f;
	public static int maxNumberOfGenerations = 20;
	public static float sectorSize = 0.005f;
	/** Whether rendered point images are shaded by depth and framed by an outline. */
	public static boolean shadingEnabled = true, outlineEnabled = false;

	// sphere fitting from scan points (lengths in metres)
	/** Smallest determinant or eigenvector weight taken as non-zero. */
	public static double epsilon = 1e-12;
	/** Whether fitted spheres must lie between {@link #minSize} and {@link #maxSize}. */
	public static boolean sizeConstrained = false;
	public static double minSize = 0.0;
	public static double maxSize = 5.0;
	/** Number of points around the seed that give the surface normal there. */
	public static int candidateCount = 50;
	/** Cell size of the density rasters that slices are clustered in. */
	public static double clusterTolerance = 0.02;
	/** Fewest points a slice cluster needs for its circle to be fitted. */
	public static int gridSpacing = 10;
	/** Number and spacing (metres) of the slices that a box at the end of a curve is cut into to find what goes on. */
	public static int sliceCount = 8;
	public static double sliceStep = 0.1;
	/** Largest cosine between a curve and a branch found at its end for the branch to count as one (not a straight continuation). */
	public static double maxDirectionDot = 0.9;
	/** Margin around a curve that the search for its branches leaves out (metres). */
	public static double excludeMargin = 0.05;
	/** How far (metres) the box searched at the end of a curve is moved back towards it. */
	public static double lengthOffset = 0.1;
	/** Spacing of scan points, which gives the number of points a fitted surface can hold. */
	public static double pixelSize = 0.01;
	/** Largest distance from a fitted surface of a point that counts as on it. */
	public static double inlierTolerance = 0.01;
}
