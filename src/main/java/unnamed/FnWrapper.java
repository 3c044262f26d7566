package unnamed;

import java.util.function.Predicate;

/** An item used as a filter: which candidates it keeps, and its tests against blocks and points of a coordinate system. */
public interface FnWrapper extends Predicate<Candidate> {

	/** Whether the item takes in {@code block} (given in {@code transforms}). */
	boolean acceptsDrop(Block block, Transforms transforms);

	/** Whether the item touches {@code block} (given in {@code transforms}), so that dragging it moves the item. */
	boolean acceptsDrag(Block block, Transforms transforms);

	/** Whether the point (given in {@code transforms}) lies inside the item. */
	boolean containsPoint(double x, double y, double z, Transforms transforms);

	/** How much of {@code block} the item covers. */
	Visibility getVisibility(Block block);
}
