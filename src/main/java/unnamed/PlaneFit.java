package unnamed;

import geometry.Point3;
import geometry.Vector3;

/** A plane fitted to points: their centroid, the principal axes and the spread (variance) along each. */
public class PlaneFit {

	public Point3 centroid;

	/** Unit axes, one per eigenvalue of the points' covariance. */
	public Vector3[] axes;

	/** The variance of the points along each axis. */
	public double[] variances;

	/** The index of the axis of largest spread. */
	public int principalIndex;

	/** The index of the axis of least spread: the plane's normal. */
	public int normalIndex;

	/** The plane's normal. */
	public Vector3 normal() {
		return axes[normalIndex];
	}

	/** The root mean square distance of the points from the plane. */
	public double rmsDistance() {
		return Math.sqrt(Math.max(0.0, variances[normalIndex]));
	}
}
