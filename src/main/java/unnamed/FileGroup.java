package unnamed;

/** Where or how a set of files is kept; each keeps the file formats registered with it. */
public enum FileGroup {
	GROUP, CLOUD,
	/** No group: files in no known format. */
	NONE;

	private final java.util.List<AppState> formats = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Adds {@code format} to the formats of this group. */
	public void register(AppState format) {
		formats.add(format);
	}

	/** The first registered format known by the extension of {@code type}, or null. */
	public AppState findAssociation(ExtensionFileType type) {
		for (AppState format : formats)
			for (ExtensionFileType pattern : format.getPatterns())
				if (pattern.getExtension().equalsIgnoreCase(type.getExtension()))
					return format;
		return null;
	}

	/**
	 * The chooser filters of the files this group reads: one per format of the program with an extension and per
	 * registered format, after a filter of all of them together when {@code combined}, and a filter of every file last
	 * when {@code withAll}.
	 */
	public java.util.List<javafx.stage.FileChooser.ExtensionFilter> getFilters(boolean combined, boolean withAll) {
		java.util.List<javafx.stage.FileChooser.ExtensionFilter> filters = new java.util.ArrayList<>();
		java.util.List<String> every = new java.util.ArrayList<>();
		if (this == GROUP)
			for (ExportFormat format : ExportFormat.values())
				if (!format.getNamer().getExtension().isEmpty()) {
					filters.add(new javafx.stage.FileChooser.ExtensionFilter(format.name(), "*." + format.getNamer().getExtension()));
					every.add("*." + format.getNamer().getExtension());
				}
		for (AppState format : formats)
			format.collectFilters(filters, every);
		if (combined && !every.isEmpty())
			filters.add(0, new javafx.stage.FileChooser.ExtensionFilter(name(), every));
		if (withAll)
			filters.add(new javafx.stage.FileChooser.ExtensionFilter("*", "*.*"));
		return filters;
	}
}
