package unnamed;

/** A feature of the program that can be switched on or off (all off until enabled). */
public enum Feature {
	Viewport, DebugMode, TOUCH_SCREEN, MSCREATOR, MSCREATOR_SCAN, view3D, DEMOL_VIEW, CloudSegmentation, AutoDetection,
	ObjectConstruction, POCFeatures, MY4D_EXTENDED, SVGIconDisplay, Sharing2All, ExportFormat_STEP, ImportAutoload, RFTAG,
	VolumeObjectCreation,
	/** The program runs as the smart (viewer-only) edition. */
	SMART_ONLY,
	/** The program runs in safe mode (after stale run files were found, or by the launcher's option). */
	SafeMode,
	/** The program runs as an evaluation copy. */
	EVAL,
	/** Protected (forced or locked) projects may be read. */
	ProtectedProjectReading;

	private boolean enabled;

	/** Same as {@code feature.isEnabled()}. */
	public static boolean isEnabled(Feature feature) {
		return feature.isEnabled();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getName() {
		return name();
	}

	/** The feature's localized text. */
	public String getLabel() {
		return Messages2.getString(name());
	}

	/** The feature's description: its localized text. */
	public String getDescription() {
		return getLabel();
	}

	/** Whether the standard EDF edition includes the feature. */
	public boolean isIncluded() {
		return EdfMode.EDFSTANDARD.includes(this);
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
