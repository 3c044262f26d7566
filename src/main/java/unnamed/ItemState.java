package unnamed;

import geometry.ClMatrix;

/** A track of a camera sequence: a label and the sequence's transform, camera, shot and rendering mode. */
public class ItemState implements SequenceItem {
	private final FrameTransform sequence;
	private String label = "";
	private ClMatrix transform;

	public ItemState(FrameTransform sequence, AppContext settings) {
		this.sequence = sequence;
		refresh();
	}

	public ClMatrix getTransform() {
		return transform;
	}

	/** Takes the sequence's current transform. */
	public void refresh() {
		transform = sequence.getTransform() == null ? null : new ClMatrix(sequence.getTransform());
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return label;
	}

	public String getType() {
		return sequence.getPlayMode().name();
	}

	public FrameTransform getCamera() {
		return sequence;
	}

	public FrameTransform getShot() {
		return sequence;
	}

	public String getRendering() {
		return RenderConfig.getMode().name();
	}

	/** Tracks carry no effect of their own; the sequence's play mode applies. */
	public String getEffect() {
		return sequence.getPlayMode().name();
	}

	/** Tracks have no filter yet. */
	public String getFilter() {
		return null;
	}
}
