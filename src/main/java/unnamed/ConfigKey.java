package unnamed;

/** Keys of configuration values kept in the project's settings. */
public enum ConfigKey {
	FOLDER_OUTPUT_PATH;

	/** The value set for this key in the project's settings, or "" when none is set. */
	public String getValue() {
		Object value = AppContext.getInstance().getSettings().get(name());
		return value == null ? "" : value.toString();
	}
}
