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
}
