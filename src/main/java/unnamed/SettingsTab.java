package unnamed;

import javax.swing.Icon;

/** The tabs of the program settings dialog, in their order, with their titles and icons. */
public enum SettingsTab {
	GENERAL("General", "general.png"), SHARING("Sharing", "sharing.png"), BINDINGS("Bindings", "bindings.png"),
	INTERFACE("Interface", "interface.png"), SYSTEM("System", "system.png");

	private final String title;
	private final String iconName;

	SettingsTab(String title, String iconName) {
		this.title = title;
		this.iconName = iconName;
	}

	public String getTitle() {
		return title;
	}

	/** The name of the tab's icon file. */
	public String getIconName() {
		return iconName;
	}

	/** The tab's icon, from the settings icons folder. */
	public Icon getIcon() {
		return IconLoader.loadIconFromDirAndName("settings", iconName, 24);
	}

	/** The tab at {@code index}, or null for an index of no tab. */
	public static SettingsTab fromIndex(int index) {
		return index >= 0 && index < values().length ? values()[index] : null;
	}
}
