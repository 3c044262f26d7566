package unnamed;

/** Which site areas the views show; the index is that of the mode's choice in the settings dialog (0: default). */
public enum AreaMode {
	DEFAULT(0), DISPLAY_ATTACHED_SITE_LOCAL_AREAS(3), DISPLAY_NEAREST_SITE_LOCAL_AREAS(4);

	private final int index;

	AreaMode(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/** The mode named {@code name}, or {@link #DEFAULT} for an unknown name. */
	public static AreaMode fromName(String name) {
		for (AreaMode mode : values()) {
			if (mode.name().equals(name))
				return mode;
		}
		return DEFAULT;
	}
}
