package unnamed;

/** Tuning values of the genetic-algorithm layout search, edited in the settings panel. */
public class Config3 {
	public static int populationSize = 6;
	public static float crossoverProbability = 0.75f;
	public static float mutationProbability = 0.25f;
	public static int maxNumberOfGenerations = 20;
	public static float sectorSize = 0.005f;
}
