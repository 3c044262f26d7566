package unnamed;

/** The key of a program setting. */
public record SettingKey(String name) {

	/** Whether changes are saved to the database as they are made. */
	public static final SettingKey AUTOSAVE_TO_DATABASE = new SettingKey("AUTOSAVE_TO_DATABASE");
}
