package unnamed;

/** How a project session writes its launch file: for a project (MYP) or for a site's project (SITE_MYP). */
public enum LaunchMode {
	MYP("project.myp"), SITE_MYP("site.myp");

	private final String fileName;

	LaunchMode(String fileName) {
		this.fileName = fileName;
	}

	/** The name of the launch file written in the project folder. */
	public String getFileName() {
		return fileName;
	}
}
