package unnamed;

import geometry.Point32;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The order in which the points of a polygon are taken: each index once, leaving out a point that repeats the one
 * before it (the first point after the last), backwards when {@code reversed}.
 */
public class IndexOrder {

	private final List<Integer> order = new ArrayList<>();

	public IndexOrder(List<Point32> points, boolean reversed) {
		for (int k = 0; k < points.size(); k++) {
			int i = reversed ? points.size() - 1 - k : k;
			if (points.get(i).distance(points.get((i + 1) % points.size())) > Tolerances.MIN_LENGTH)
				order.add(i);
		}
	}

	public List<Integer> order() {
		return order;
	}

	/** Whether the order spans a polygon: at least three points. */
	public boolean isValid() {
		return order.size() >= 3;
	}

	/** Writes the number of {@code points}, then x, y, z of each as floats. */
	public static void write(ByteBuffer buffer, List<Point32> points) {
		buffer.putInt(points.size());
		for (Point32 p : points)
			buffer.putFloat(p.x).putFloat(p.y).putFloat(p.z);
	}
}
