package unnamed;

/** The selection moved to an item; adjusting while the user is still changing it. */
public class SelectionEvent {
	private final Accelerator item;
	private final boolean adjusting;

	public SelectionEvent(Accelerator item, boolean adjusting) {
		this.item = item;
		this.adjusting = adjusting;
	}

	public Accelerator getItem() {
		return item;
	}

	public boolean isAdjusting() {
		return adjusting;
	}
}
