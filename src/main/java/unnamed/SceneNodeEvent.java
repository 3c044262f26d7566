package unnamed;

/** A change of a scene node, with what changed (or null when the node changed as a whole). */
public class SceneNodeEvent extends java.util.EventObject {
	private static final long serialVersionUID = 1L;

	private final transient Object detail;

	public SceneNodeEvent(SceneNode node, Object detail) {
		super(node);
		this.detail = detail;
	}

	public SceneNode getNode() {
		return (SceneNode) getSource();
	}

	public Object getDetail() {
		return detail;
	}
}
