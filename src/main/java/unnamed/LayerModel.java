package unnamed;

import geometry.Point3;
import geometry.Vector3;

/**
 * A model with two height layers (1 and 2), each a colour and a height image laid on a plane frame of the model;
 * the value at a point is its signed distance to the layer's plane.
 */
public class LayerModel extends Node4 {

	/** A height layer: its images, its size, its plane frame and the contour points traced on it. */
	public static class Candidate {
		/** The path of the colour image, or null. */
		public String description;
		/** The path of the height image, or null. */
		public String title;
		/** The width the images cover, metres. */
		public double radius;
		/** The height the images cover, metres. */
		public double span;
		/** The contour points, in the model. */
		public java.util.List<Point3> points = new java.util.ArrayList<>();
		/** Whether the contour points run as one path (a line strip) rather than loose points. */
		public boolean path;
		/** The plane frame of the layer in the model. */
		public Transform frame = new Transform();
	}

	private final Transforms transforms;
	private final Candidate[] layers;

	/** The model placed in the world by {@code transforms}, with the layers 1 and 2. */
	public LayerModel(Transforms transforms, Candidate first, Candidate second) {
		this.transforms = transforms;
		this.layers = new Candidate[] { first, second };
	}

	/** Layer 1 or 2, or null. */
	public Candidate getCandidate(int index) {
		return index >= 1 && index <= layers.length ? layers[index - 1] : null;
	}

	/** The plane frame of layer {@code index}, or null. */
	public Transform getTransform(int index) {
		Candidate layer = getCandidate(index);
		return layer == null ? null : layer.frame;
	}

	@Override
	public Transform getPlaneFrame(int index) {
		return getTransform(index);
	}

	public Transforms getTransforms() {
		return transforms;
	}

	/** The signed distance of {@code point} to the plane of layer {@code index}; infinite when there is no such layer. */
	public double valueAt(Point3 point, int index) {
		Transform frame = getTransform(index);
		if (frame == null || point == null)
			return Double.POSITIVE_INFINITY;
		Vector3 d = new Vector3(point);
		d.sub(frame.getOrigin());
		return d.dot(frame.getAxisZ());
	}
}
