package unnamed;

/** The program's configuration values read at start. */
public class AppConfig {

	/** The preset values a row of the main tree can be set to (blank entries are skipped). */
	public static String[] presetValues = new String[0];

	/** The configuration values as read, by key. */
	public static PropertyStore rawConfig = new PropertyStore();

	/** The values that override the configuration for the main window (its tree, table and panel). */
	public static PropertyStore overrides = new PropertyStore();

	/** The columns of the main tree ("columns": names separated by commas; by default the name and the progress of a row). */
	public static String[] getHosts() {
		return String.valueOf(rawConfig.get("columns") == null ? "name,progress" : rawConfig.get("columns")).split(",");
	}

	/** Whether the main tree may be wider than its window ("standard", by default yes). */
	public static boolean isStandard() {
		return rawConfig.getBoolean("standard", true);
	}

	/** The selection mode of the main tree ("selection": a ListSelectionModel mode, by default one row at a time). */
	public static int getMaxPlayers() {
		return rawConfig.getInt("selection", javax.swing.ListSelectionModel.SINGLE_SELECTION);
	}

	/** The name of the server the project is shared on ("server"), or null. */
	public static String getServerName() {
		return (String) rawConfig.get("server");
	}

	/** The highlighters of the main tree's rows (under "profiles"; none by default). */
	@SuppressWarnings("unchecked")
	public static java.util.ArrayList<PropertyStore> getProfiles() {
		Object profiles = rawConfig.get("profiles");
		return profiles instanceof java.util.ArrayList ? (java.util.ArrayList<PropertyStore>) profiles : new java.util.ArrayList<>();
	}

	/** The text positions of the main tree's columns (under "positions"; none by default). */
	public static PropertyStore getExtraSettings() {
		Object positions = rawConfig.get("positions");
		return positions instanceof PropertyStore ? (PropertyStore) positions : new PropertyStore();
	}

	/** The columns the main tree's filter searches ("filter": names separated by commas), or null for the default ones. */
	public static String getLocale() {
		return (String) rawConfig.get("filter");
	}

	/** The lowest ratio a checked row may have: the first limit of the rows. */
	public static double getMinRatio() {
		return DataRow.getFirstLimit();
	}

	/** The highest ratio a checked row may have: the second limit of the rows. */
	public static double getMaxRatio() {
		return DataRow.getSecondLimit();
	}
}
