package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The layout of a geometry: the elements it is split into, and how a drawable item shows its child in a display mode. */
public class LayoutInfo {

	private final List<Element2> elements = new ArrayList<>();

	public List<Element2> getElements() {
		return elements;
	}

	/** Shows {@code child} as {@code mode} asks: hidden when excluded, else shown; false without a child. */
	public boolean apply(Item child, ItemMode mode) {
		if (child == null)
			return false;
		child.setVisible(mode != ItemMode.EXCLUDE);
		return true;
	}
}
