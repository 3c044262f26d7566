package unnamed;

/** A feature of the program that can be switched on or off (all off until enabled). */
public enum Feature {
	Viewport, DebugMode, TOUCH_SCREEN, MSCREATOR, MSCREATOR_SCAN, view3D, DEMOL_VIEW, CloudSegmentation, AutoDetection,
	ObjectConstruction, POCFeatures, MY4D_EXTENDED, SVGIconDisplay, Sharing2All;

	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Whether one of {@code features} is on. */
	public static boolean isAnyEnabled(Feature... features) {
		for (Feature feature : features) {
			if (feature.isEnabled())
				return true;
		}
		return false;
	}
}
