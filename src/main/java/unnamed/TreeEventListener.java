package unnamed;

import java.util.EventListener;

/**
 * Callbacks ProjectTree fires after changes, each given an EventContext with source and session.
 */
public interface TreeEventListener extends EventListener {
	void itemAdded(EventContext c);
	void itemMoved(EventContext c);
	void itemDetached(EventContext c);
	void itemLoaded(EventContext c);
	void itemUpdated(EventContext c);
}
