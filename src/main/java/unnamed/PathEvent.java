package unnamed;

import java.util.EventObject;

/** A change of a path of the model (an item and its entries), sent over the change bus. */
public class PathEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public PathEvent(Object source) {
		super(source);
	}
}
