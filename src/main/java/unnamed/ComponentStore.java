package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The named components of the application state: registered by name, found again, and the one activated last. */
public class ComponentStore {

	private final Map<String, Component3> components = new ConcurrentHashMap<>();
	private volatile Component3 active;

	public void register(String name, Component3 component) {
		components.put(name, component);
	}

	/** The component registered as {@code name}, or null. */
	public Component3 find(String name) {
		return name == null ? null : components.get(name);
	}

	/** Makes {@code component} the active one (a null component changes nothing). */
	public void activate(Component3 component) {
		if (component != null)
			active = component;
	}

	public Component3 getActive() {
		return active;
	}
}
