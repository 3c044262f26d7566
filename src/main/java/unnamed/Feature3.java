package unnamed;

import geometry.Point32;
import geometry.Transform;
import geometry.Vector32;

import java.util.List;

/** A measured feature: its named point lists (e.g. layer vertices) and the vectors along them. */
public interface Feature3 {

	/** The points of the list {@code name}, transformed by {@code transform} when it is given. */
	List<Point32> getPointList(String name, Transform transform);

	/** The vector {@code index} of the list {@code name}, transformed by {@code transform} when it is given. */
	Vector32 getVector(String name, int index, Transform transform);
}
