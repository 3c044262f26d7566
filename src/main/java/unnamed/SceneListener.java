package unnamed;

/** Told when a scene node of its container changes. */
public interface SceneListener extends java.util.EventListener {
	/** A node of the container was (re)loaded: by default, told as a loaded scene. */
	default void nodeChanged(SceneNodeEvent event) {
		onSceneLoaded(new SceneEvent(event.getNode()));
	}

	/** A scene was loaded (the event's source: its node). */
	default void onSceneLoaded(SceneEvent event) {
	}

	/** A scene was unloaded. */
	default void onSceneUnloaded(SceneEvent event) {
	}

	/** A scene was closed. */
	default void onSceneClosed(SceneEvent event) {
	}
}
