package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;
import geometry.Point32;
import geometry.Transform;

/** A flat polygon item: its corners are given relative to the origin of its frame (the item's transform). */
public class PolygonShape extends PolylineShape {

	private final List<Point3> corners = new ArrayList<>();

	public PolygonShape(AppContext4 context, Account account) {
		super(context, account);
	}

	/** Sets the corners, scaled by {@code scale}; a non-null {@code frame} becomes the polygon's frame. */
	public void setPoints(List<Point32> points, Transform frame, double scale) {
		corners.clear();
		for (Point32 p : points) {
			corners.add(new Point3(p.x * scale, p.y * scale, p.z * scale));
		}
		if (frame != null) {
			setFrame(frame);
		}
	}

	/** The corners moved to the frame's origin. */
	@Override
	protected List<Point3> outline() {
		Transform frame = new Transform(getMatrix());
		List<Point3> outline = new ArrayList<>();
		for (Point3 corner : corners) {
			outline.add(new Point3(corner.x + frame.m03, corner.y + frame.m13, corner.z + frame.m23));
		}
		return outline;
	}
}
