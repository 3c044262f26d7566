package unnamed;

import geometry.Point32;

/** Finds the items that loaded items refer to. */
public interface ItemLookup {

	/** The coordinates of {@code p} as text, separated by spaces. */
	static String format(Point32 p) {
		return p.x + " " + p.y + " " + p.z;
	}
}
