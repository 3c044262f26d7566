package unnamed;

import geometry.Point3;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;

/** The points of a feature read from candidates: a point geometry, its bounds, name and index (read mode). */
public class FeatureData {

	public final Block block = new Block();
	public final int index;
	public final Geometry geometry;
	private final String name;
	private final int minimumPoints;
	private final int pointCount;

	/**
	 * The points of up to {@code count} candidates, read in {@code mode}: the first position of each candidate, or
	 * all four with {@code allPositions}; with {@code unique} a position met before is skipped. The feature is valid
	 * with at least {@code minimumPoints} points.
	 */
	public FeatureData(Stream<Candidate> candidates, int count, int mode, boolean unique, boolean allPositions,
			int minimumPoints) {
		this.index = mode;
		this.minimumPoints = minimumPoints;
		List<Point3> points = new ArrayList<>(count);
		String first = null;
		for (Candidate c : (Iterable<Candidate>) candidates.limit(count)::iterator) {
			if (first == null && c.getDataPath() != null && c.getDataPath().getFileName() != null)
				first = c.getDataPath().getFileName().toString();
			Point3[] positions = allPositions ? new Point3[] { c.getFirstPosition(), c.getSecondPosition(),
					c.getThirdPosition(), c.getFourthPosition() } : new Point3[] { c.getFirstPosition() };
			for (Point3 p : positions) {
				if (unique && points.contains(p))
					continue;
				points.add(p);
				block.include(p);
			}
		}
		this.name = first;
		this.pointCount = points.size();
		if (points.isEmpty()) {
			this.geometry = null;
		} else {
			PointArray array = new PointArray(points.size(), GeometryArray.COORDINATES);
			array.setCoordinates(0, points.toArray(new Point3[0]));
			this.geometry = array;
		}
	}

	/** The data file name of the first candidate, or null. */
	public String getName() {
		return name;
	}

	/** Whether the feature has at least its minimum number of points. */
	public boolean isValid() {
		return geometry != null && pointCount >= minimumPoints;
	}
}
