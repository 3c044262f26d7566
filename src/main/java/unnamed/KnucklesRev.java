package unnamed;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;

import geometry.Color3f2;
import geometry.Point3;
import geometry.Vector3;

/** Builds the rings of rotation handles: a circle in a frame's plane, and an arrow head marking its turning sense. */
public final class KnucklesRev {

	private KnucklesRev() {
	}

	/** A circle of {@code radius} about the frame's origin in its X-Y plane, drawn with {@code segments} lines. */
	public static BranchGroup createCircle(FaceAnalyzer frame, double radius, int segments) {
		LineStripArray strip = new LineStripArray(segments + 1, GeometryArray.COORDINATES, new int[] { segments + 1 });
		for (int i = 0; i <= segments; i++) {
			double a = 2 * Math.PI * i / segments;
			strip.setCoordinate(i, frame.pointAt(radius * Math.cos(a), radius * Math.sin(a), 0));
		}
		BranchGroup group = new BranchGroup();
		group.setCapability(BranchGroup.ALLOW_DETACH);
		Shape3D ring = new Shape3D(strip);
		ring.setUserData(frame);
		group.addChild(ring);
		return group;
	}

	/**
	 * Adds to {@code circle} (made by {@link #createCircle}) an arrow head at {@code angle} radians on the circle,
	 * pointing counter-clockwise ({@code clockwise}: the other way), in {@code color}; the ring and the arrow take
	 * {@code appearance}, and are pickable when {@code pickable}.
	 */
	public static BranchGroup createArrowArc(BranchGroup circle, boolean clockwise, Color3f2 color, float angle,
			Appearance appearance, boolean pickable) {
		Shape3D ring = (Shape3D) circle.getChild(0);
		FaceAnalyzer frame = (FaceAnalyzer) ring.getUserData();
		double radius = frame.getOrigin().distance(new Point3(coordinate((GeometryArray) ring.getGeometry(), 0)));
		double sense = clockwise ? -1 : 1;
		Point3 tip = frame.pointAt(radius * Math.cos(angle), radius * Math.sin(angle), 0);
		Vector3 back = Geometry2.difference(frame.pointAt(-sense * Math.sin(angle), sense * Math.cos(angle), 0), frame.getOrigin());
		back.scale(-0.15 * radius);
		Vector3 out = Geometry2.difference(tip, frame.getOrigin());
		out.scale(0.08);
		LineArray head = new LineArray(4, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		Point3 left = new Point3(tip), right = new Point3(tip);
		left.add(back);
		left.add(out);
		right.add(back);
		right.sub(out);
		head.setCoordinates(0, new Point3[] { tip, left, tip, right });
		for (int i = 0; i < 4; i++)
			head.setColor(i, color);
		Shape3D arrow = new Shape3D(head, appearance);
		ring.setAppearance(appearance);
		ring.setPickable(pickable);
		arrow.setPickable(pickable);
		circle.addChild(arrow);
		return circle;
	}

	private static Point3 coordinate(GeometryArray geometry, int index) {
		Point3 p = new Point3();
		geometry.getCoordinate(index, p);
		return p;
	}
}
