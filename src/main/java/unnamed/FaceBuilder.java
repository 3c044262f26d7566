package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Matrix3;
import geometry.Point32;

/**
 * Builds bends: torus sections in the X-Y plane about the Z axis, from angle 0 (at +X) to a given angle, between an
 * inner and an outer radius from the axis.
 */
public final class FaceBuilder {

	/** The sides of the tube's cross-section. */
	static final int SIDES = 16;

	private FaceBuilder() {
	}

	/**
	 * The bend of {@code angle} radians between {@code innerRadius} and {@code outerRadius}, in {@code segments} steps
	 * along the arc (when 0: steps of at most {@code maxStep} radians).
	 */
	public static FaceData build(float angle, float innerRadius, float outerRadius, int segments, float maxStep) {
		FaceData data = new FaceData();
		float tube = (outerRadius - innerRadius) / 2, center = (outerRadius + innerRadius) / 2;
		int steps = segments > 0 ? segments : Math.max(1, (int) Math.ceil(angle / maxStep));
		data.outerExtent = tube;
		data.centerRadius = center;
		data.faceCount1 = SIDES;
		data.faceCount2 = SIDES;
		data.centerFace1 = new Point32(center, 0, 0);
		data.normalFace1 = new Matrix3(0, -1, 0);
		data.centerFace2 = new Point32((float) (center * Math.cos(angle)), (float) (center * Math.sin(angle)), 0);
		data.normalFace2 = new Matrix3((float) -Math.sin(angle), (float) Math.cos(angle), 0);
		data.area = (float) (2 * Math.PI * tube * center * angle);
		data.volume = (float) (Math.PI * tube * tube * center * angle);
		for (int i = 0; i <= steps; i++) {
			double theta = angle * i / steps, cos = Math.cos(theta), sin = Math.sin(theta);
			for (int j = 0; j < SIDES; j++) {
				double phi = 2 * Math.PI * j / SIDES, r = center + tube * Math.cos(phi);
				data.points.add(new Point32((float) (r * cos), (float) (r * sin), (float) (tube * Math.sin(phi))));
			}
		}
		return data;
	}

	/** The outline of the bend in its plane: the outer arc from angle 0, then the inner arc back, in steps of at most {@code maxStep}. */
	public static List<Point32> buildOutline(float angle, float innerRadius, float outerRadius, float maxStep) {
		int steps = Math.max(1, (int) Math.ceil(angle / maxStep));
		List<Point32> outline = new ArrayList<>();
		for (int i = 0; i <= steps; i++)
			outline.add(new Point32((float) (outerRadius * Math.cos(angle * i / steps)), (float) (outerRadius * Math.sin(angle * i / steps)), 0));
		for (int i = steps; i >= 0; i--)
			outline.add(new Point32((float) (innerRadius * Math.cos(angle * i / steps)), (float) (innerRadius * Math.sin(angle * i / steps)), 0));
		return outline;
	}
}
