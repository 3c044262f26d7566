package unnamed;

/** The data of a point of interest whose image is imported: its label, and whether the views track it. */
public class ScanData {

	private final String label;
	private boolean tracked;
	private boolean changed;

	public ScanData(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/** Sets whether the views track the point; {@code notify}: it is marked as changed, to be shown anew. */
	public void update(boolean tracked, boolean notify) {
		this.tracked = tracked;
		this.changed |= notify;
	}

	public boolean isTracked() {
		return tracked;
	}

	public boolean isChanged() {
		return changed;
	}
}
