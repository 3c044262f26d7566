package unnamed;

/** What a dialog asks for: a file dialog, the files to open or save; a conversion dialog, the way it edits. */
public enum DialogMode {
	/** One file to save to. */
	SAVE_ONE,
	/** One or more files to open. */
	OPEN_MULTIPLE,
	/** Values of data being imported. */
	IMPORT,
	/** Values of data being exported. */
	EXPORT,
	/** Values edited freely, applied to the model. */
	FREE;

	private static String[] labels;

	/** Guard value (safe: null). */
	public static String[] getLabels() {
		return labels;
	}

	public static void setLabels(String[] value) {
		labels = value;
	}
}
