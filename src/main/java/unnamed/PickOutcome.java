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
}
