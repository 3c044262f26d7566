package unnamed;

import geometry.Point3;

/**
 * A contact of two geometry markers that a lens shape joins: the markers (by index), the sides (start or end) that
 * meet, their end points, the cut points on their axes, where the axes meet, the distances and the lens shape.
 */
public class ContactPair {
	public GeometryMarker first;
	public GeometryMarker second;
	public int firstIndex;
	public int secondIndex;
	public String firstSide;
	public String secondSide;
	public Point3 firstEnd;
	public Point3 secondEnd;
	public Point3 firstCut;
	public Point3 secondCut;
	public Point3 intersection;
	/** The distance between the two ends. */
	public double distance;
	/** The distances of the two ends from where the axes meet. */
	public double firstEndDistance;
	public double secondEndDistance;
	public LensShape lensShape;
}
