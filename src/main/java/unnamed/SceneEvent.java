package unnamed;

/** An event of the scene (loaded, unloaded, closed) handed to the scene's objects and browsers. */
public class SceneEvent {

	private final Object source;

	public SceneEvent(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
