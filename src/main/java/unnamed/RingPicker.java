package unnamed;

import geometry.Point3;
import geometry.Vector3;

/** Picks the ring of a rotation handle: where a pick ray crosses the ring's plane close to the ring. */
public final class RingPicker {

	private RingPicker() {
	}

	/**
	 * Where the ray from {@code start} through {@code end} meets the plane of the ring of {@code radius} about
	 * {@code center} (normal {@code axis}), if that point lies within {@code tolerance * handleSize} of the ring; with
	 * {@code segmentOnly} the point must lie between {@code start} and {@code end}. Null when the ring is missed.
	 */
	public static Point3 pickRing(Point3 center, Vector3 axis, double radius, double tolerance, Point3 start, Point3 end,
			boolean segmentOnly, double handleSize) {
		Vector3 direction = Geometry2.difference(end, start);
		Point3 hit = Geometry2.intersectPlane(center, axis, start, direction);
		if (hit == null || segmentOnly && hit.distance(start) > end.distance(start))
			return null;
		double fromRing = Math.abs(hit.distance(center) - radius);
		return fromRing <= tolerance * handleSize ? hit : null;
	}
}
