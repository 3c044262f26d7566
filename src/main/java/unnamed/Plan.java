package unnamed;

import java.io.File;

/** A licence plan applied to a project session: its target folder, whether it is hidden, and its root name, path and base URL. */
public class Plan {

	private final File targetDir;
	private final boolean hidden;
	private final String rootName;
	private final String rootPath;
	private final String baseUrl;

	public Plan(File targetDir, boolean hidden, String rootName, String rootPath, String baseUrl) {
		this.targetDir = targetDir;
		this.hidden = hidden;
		this.rootName = rootName;
		this.rootPath = rootPath;
		this.baseUrl = baseUrl;
	}

	public File getTargetDir() {
		return targetDir;
	}

	public boolean isHidden() {
		return hidden;
	}

	public String getRootName() {
		return rootName;
	}

	public String getRootPath() {
		return rootPath;
	}

	public String getBaseUrl() {
		return baseUrl;
	}
}
