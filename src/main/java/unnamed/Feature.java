package unnamed;

/** A feature of the program that can be switched on or off (all off until enabled). */
public enum Feature {
	Viewport, DebugMode, TOUCH_SCREEN, MSCREATOR, MSCREATOR_SCAN;

	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
