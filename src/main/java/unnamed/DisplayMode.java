package unnamed;

/** How a reporter's component is shown: as a row of the notification list, or as a popup on hover. */
public enum DisplayMode {
	LIST, HOVER;

	private int width;

	/** Sets the width the component is shown at in this mode. */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
