package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The pointer state of the Gantt view while it paints or hit-tests: the element last hit, the one hovered, the
 * current element (the one shifted, reverted or focused), the selected periods and those hit in this pass.
 */
public class EventHolder {
	/** The mouse event (500: a click) and the pass (1: hit-test) of the current paint. */
	public int state;
	public int stage;
	public Element3 hit;
	public Element3 lastHit;
	public Element3 hover;
	public Element3 current;
	public Collection<TimePeriod> selection;
	public ArrayList<TimePeriod> periods;
}
