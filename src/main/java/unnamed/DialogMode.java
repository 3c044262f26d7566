package unnamed;

/** What a file dialog asks for. */
public enum DialogMode {
	/** One file to save to. */
	SAVE_ONE
}
