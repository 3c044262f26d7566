package app.image;

/** When an image layer is loaded. */
public enum LoadMode {
	/** At once, when it is asked for. */
	PRELOAD
}
