package unnamed;

import geometry.Point3;
import geometry.Point32;

/** Samples circles. */
public final class CircleSampler {

	private CircleSampler() {
	}

	/** {@code count} points evenly round the circle of {@code radius} about the origin of {@code frame}, in its X-Y plane. */
	public static Point32[] sample(FaceAnalyzer frame, double radius, int count) {
		Point32[] points = new Point32[count];
		for (int i = 0; i < count; i++) {
			double angle = 2 * Math.PI * i / count;
			points[i] = new Point32(frame.toWorld(new Point3(radius * Math.cos(angle), radius * Math.sin(angle), 0)));
		}
		return points;
	}
}
