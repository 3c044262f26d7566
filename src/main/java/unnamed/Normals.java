package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.List;

/** Normals of polygons. */
public final class Normals {

	private Normals() {
	}

	/** The unit normal of the polygon {@code points} (Newell's method: counter-clockwise seen from it); null when degenerate. */
	public static Vector3 normalOf(List<Point32> points) {
		Vector3 n = new Vector3();
		for (int i = 0; i < points.size(); i++) {
			Point32 a = points.get(i), b = points.get((i + 1) % points.size());
			n.x += (a.y - b.y) * (a.z + b.z);
			n.y += (a.z - b.z) * (a.x + b.x);
			n.z += (a.x - b.x) * (a.y + b.y);
		}
		if (n.length() < 1e-12)
			return null;
		n.normalize();
		return n;
	}
}
