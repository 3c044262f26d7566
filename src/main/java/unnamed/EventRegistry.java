package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The registry of the listeners of dock events; it hands each event fired to all of them. */
public class EventRegistry {

	private static final EventRegistry REGISTRY = new EventRegistry();

	private final List<DockEventListener> listeners = new CopyOnWriteArrayList<>();

	public static EventRegistry getRegistry() {
		return REGISTRY;
	}

	public void register(DockEventListener listener) {
		listeners.add(listener);
	}

	/** Tells every listener that the item of {@code event} took the focus. */
	public void fireFocus(DockEvent event) {
		for (DockEventListener listener : listeners)
			listener.onFocus(event);
	}

	/** Tells every listener that the item of {@code event} was closed. */
	public void fireClose(DockEvent event) {
		for (DockEventListener listener : listeners)
			listener.onClose(event);
	}
}
