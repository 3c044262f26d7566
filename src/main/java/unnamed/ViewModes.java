package unnamed;

/**
 * The view modes that a host's button bar switches: four display modes (the first, third and fourth exclusive, the
 * second an overlay of them), the measuring hints and drag modes of the {@link MeasureOverlay}, and the state of the
 * view (ready, busy, restricted).
 */
public class ViewModes {

	private boolean firstMode = true;
	private boolean secondMode;
	private boolean thirdMode;
	private boolean fourthMode;
	private boolean ready = true;
	private boolean busy;
	private boolean restricted;

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/** Whether the view is busy (a second mode cannot be switched then). */
	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/** Whether the user may only look: the editing buttons are left out. */
	public boolean isRestricted() {
		return restricted;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	/** The tree of the project's entries (the second mode needs more than one). */
	public TreeModel getModel() {
		return AppContext3.getInstance().getTreeModel();
	}

	public boolean isFirstModeActive() {
		return firstMode;
	}

	public boolean isSecondModeActive() {
		return secondMode;
	}

	public void setSecondModeActive(boolean active) {
		secondMode = active;
	}

	public boolean isThirdModeActive() {
		return thirdMode;
	}

	public boolean isFourthModeActive() {
		return fourthMode;
	}

	private void select(int mode) {
		firstMode = mode == 1;
		thirdMode = mode == 3;
		fourthMode = mode == 4;
	}

	public void onFirstButton() {
		select(1);
	}

	public void onSecondButton() {
		secondMode = !secondMode;
	}

	public void onThirdButton() {
		select(3);
	}

	public void onFourthButton() {
		select(4);
	}

	/** Shows or hides the measuring hints. */
	public void onFifthButton() {
		MeasureOverlay overlay = MeasureOverlay.getInstance();
		overlay.setShowHints(!overlay.isShowHints());
	}

	/** Switches the translating drag mode on or off. */
	public void onSixthButton() {
		toggleDrag(Defaults2.TRANSLATE);
	}

	/** Switches the rotating drag mode on or off. */
	public void onSeventhButton() {
		toggleDrag(Defaults2.ROTATE);
	}

	private static void toggleDrag(Defaults2 mode) {
		MeasureOverlay overlay = MeasureOverlay.getInstance();
		overlay.dragMode = overlay.dragMode == mode ? Defaults2.DEFAULT : mode;
	}
}
