package unnamed;

import java.util.List;
import java.util.Map;

/**
 * What a route plan found: the frame of the surface, its cells and their bounds (in cells), the expansions that grew
 * it, the preview cloud, the seed's cell and the routes around the surface.
 */
public class PlanResult {
	public FaceAnalyzer faceAnalyzer;
	public Block bbox;
	public List<Quantizer> leaves;
	public ClRotatedNode linkedCloud;
	public Expansion rootExpansion;
	public Map<String, Expansion> expansions;
	public double resolution;
	public short materialId;
	public Account account;
	public short[] seedCoord;
	public RouteResult routes;
	/** The item the plan's route replaces, or null. */
	public Item replacedItem;
}
