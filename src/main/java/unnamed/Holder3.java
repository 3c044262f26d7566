package unnamed;

/** The progress of the load of an entity: the part loaded (0 to 1). */
public class Holder3 {
	private float progress;

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	/** Whether the whole entity is loaded. */
	public boolean isComplete() {
		return progress >= 1f;
	}
}
