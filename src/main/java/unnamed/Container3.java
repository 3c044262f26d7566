package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds scene nodes and the listeners told when one of them changes. */
public class Container3 {

	private final List<SceneListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(SceneListener listener) {
		listeners.add(listener);
	}

	public void removeListener(SceneListener listener) {
		listeners.remove(listener);
	}

	public SceneListener[] getListeners() {
		return listeners.toArray(new SceneListener[0]);
	}
}
