package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

/** The keys of the grouping tools: W undoes (the primary key), Q redoes (the secondary key) in the selected view. */
class KeyEventDispatcherAdapter implements KeyEventDispatcher {
	final GroupingController owner;

	KeyEventDispatcherAdapter(GroupingController owner) {
		this.owner = owner;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		if (e.getID() != KeyEvent.KEY_PRESSED)
			return false;
		if (e.getKeyCode() == GroupingController.KEY_W)
			owner.onPrimaryKey();
		else if (e.getKeyCode() == GroupingController.KEY_Q)
			owner.onSecondaryKey();
		return false;
	}
}
