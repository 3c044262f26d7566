package unnamed;

/** The launch files a project session writes besides its launch file. */
public enum LaunchFile {
	SECUREDLAUNCHFILE("secured.myp");

	private final String name;

	LaunchFile(String name) {
		this.name = name;
	}

	/** The file name. */
	public String getName() {
		return name;
	}
}
