package unnamed;

import geometry.Point3;
import geometry.Vector3;

/** The render data of a pair of surfaces placed on each other's side: the gap between their faces. */
public final class PairRenderData {

	private PairRenderData() {
	}

	/**
	 * The gap between {@code face} and {@code peerFace} measured in {@code reference}: its width (along X) and
	 * height (along Y), less half of each surface's nominal size; null when a frame is missing.
	 */
	public static PropertyStore build(FaceAnalyzer reference, FaceAnalyzer peerReference, FaceAnalyzer face, FaceAnalyzer peerFace,
			double width, double height, double peerWidth, double peerHeight, Transforms transforms) {
		if (reference == null || face == null || peerFace == null)
			return null;
		Point3 a = reference.toLocal(face.getOrigin()), b = reference.toLocal(peerFace.getOrigin());
		Vector3 delta = Geometry2.difference(b, a);
		PropertyStore data = new PropertyStore();
		data.put(NameParser.buildKey("gapWidth", -1, -1, false, false, false, false, false),
				Math.abs(delta.x) - (width + peerWidth) / 2);
		data.put(NameParser.buildKey("gapHeight", -1, -1, false, false, false, false, false),
				Math.abs(delta.y) - (height + peerHeight) / 2);
		return data;
	}
}
