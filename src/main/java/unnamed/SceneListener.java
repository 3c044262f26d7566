package unnamed;

/** Told when a scene node of its container changes. */
public interface SceneListener extends java.util.EventListener {
	void nodeChanged(SceneNodeEvent event);
}
