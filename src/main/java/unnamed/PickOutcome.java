package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a pick: the point and object chosen, the nearest item and shape hit, snapping details, the bounds of
 * the item being worked on, and the candidate events it was chosen from.
 */
public class PickOutcome {

	/** How many hits lie around the picked position in each direction, and the points of the item found there. */
	public static class Bounds {
		private int above;
		private int below;
		private int left;
		private int right;
		private Node5 node;
		private final List<Object> points = new ArrayList<>();

		public void setAbove(int above) {
			this.above = above;
		}

		public void setBelow(int below) {
			this.below = below;
		}

		public void setLeft(int left) {
			this.left = left;
		}

		public void setRight(int right) {
			this.right = right;
		}

		public void setNode(Node5 node) {
			this.node = node;
		}

		public void addPoint(Object point) {
			points.add(point);
		}

		@Override
		public String toString() {
			return "above=" + above + " below=" + below + " left=" + left + " right=" + right + " points=" + points.size();
		}
	}

	/** Whether the pick takes in {@code p}: it takes all, or {@code p} lies within its tolerance of the picked point. */
	public boolean encloses(geometry.Point3 p) {
		return acceptAll || point != null && p != null && point.distance(p) <= tolerance;
	}

	public final Bounds bounds = new Bounds();
	public boolean acceptAll;
	public boolean hit;
	public boolean snapped;
	public boolean snappable;
	public boolean definitive;
	public Location point;
	public Location pickPoint;
	public Location snapPoint;
	public Location origin;
	public double tolerance;
	public Object snapInfo;
	public Object object;
	public Object selected;
	public Object userData;
	public Node5 node;
	public Object nearestItem;
	public Location nearestItemPoint;
	public Shape3DNode nearestShape;
	public Location nearestShapePoint;
	public Object nearestShapeUserData;

	private final List<Event2> candidates = new ArrayList<>();
	private Event2 geometryEvent;
	private Event2 chosenEvent;

	/** Whether the pick hit something. */
	public boolean isValid() {
		return hit;
	}

	/** The events the pick chose from. */
	public List<Event2> getCandidates() {
		return candidates;
	}

	/** The event of the precise geometry pick, or null. */
	public Event2 getGeometryEvent() {
		return geometryEvent;
	}

	public void setGeometryEvent(Event2 geometryEvent) {
		this.geometryEvent = geometryEvent;
	}

	/** The candidate event that was chosen, or null. */
	public Event2 getChosenEvent() {
		return chosenEvent;
	}

	public void setChosenEvent(Event2 chosenEvent) {
		this.chosenEvent = chosenEvent;
	}

	/** Whether the pick takes in an edge of the polygon through {@code points} ({@code closed}: the last one back to the first too). */
	public boolean hitsPolygon(List<geometry.Point3> points, boolean closed) {
		for (int i = 0; i + 1 < points.size() + (closed ? 1 : 0); i++)
			if (hitsSegment(points.get(i), points.get((i + 1) % points.size())))
				return true;
		return false;
	}

	/** Whether the pick takes in the segment from {@code a} to {@code b}: it takes all, or the segment passes within its tolerance of the picked point. */
	public boolean hitsSegment(geometry.Point3 a, geometry.Point3 b) {
		if (acceptAll || point == null)
			return acceptAll;
		geometry.Vector3 ab = Geometry2.difference(b, a);
		double t = ab.lengthSquared() == 0 ? 0 : Math.max(0, Math.min(1, Geometry2.difference(point, a).dot(ab) / ab.lengthSquared()));
		return point.distance(Geometry2.offset(a, ab, t)) <= tolerance;
	}
}
