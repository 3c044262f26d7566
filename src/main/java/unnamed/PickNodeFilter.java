package unnamed;

import java.util.function.Predicate;

/** Which scene items a pick in a view may hit: pickable items shown in the view (any item without a view). */
public class PickNodeFilter implements Predicate<PickFilterType> {

	private final Component2 device;

	public PickNodeFilter(Component2 device) {
		this.device = device;
	}

	@Override
	public boolean test(PickFilterType item) {
		if (device == null || !(item instanceof Item))
			return true;
		return ((Item) item).isPickable() && ((Item) item).isVisibleIn(device);
	}
}
