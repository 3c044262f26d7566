package unnamed;

/** Holder of two file-reading flags. */
public class FileParser {

	private static boolean enabled = true;
	private static boolean flagSet;

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isFlagSet() {
		return flagSet;
	}

	/**
	 * Checks the archive folder {@code folder} (it must hold the files written into it), adds {@code log} to it and
	 * packs it into the archive {@code folder + extension} (a zip file). False when the folder is empty or could not
	 * be packed.
	 */
	public static Boolean parse(java.nio.file.Path folder, String log, ExtensionFileType extension) {
		java.io.File[] files = folder.toFile().listFiles();
		if (files == null || files.length == 0)
			return false;
		java.nio.file.Path archive = java.nio.file.Paths.get(folder + extension.toString());
		try {
			if (log != null)
				java.nio.file.Files.writeString(folder.resolve("log"), log);
			try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(java.nio.file.Files.newOutputStream(archive))) {
				for (java.io.File file : folder.toFile().listFiles()) {
					if (!file.isFile())
						continue;
					zip.putNextEntry(new java.util.zip.ZipEntry(file.getName()));
					java.nio.file.Files.copy(file.toPath(), zip);
					zip.closeEntry();
				}
			}
			return true;
		} catch (java.io.IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** Whether {@code file} names a readable file with content. */
	public static boolean isAvailable(String file) throws java.io.IOException {
		java.nio.file.Path path = java.nio.file.Paths.get(file);
		return java.nio.file.Files.isRegularFile(path) && java.nio.file.Files.isReadable(path) && java.nio.file.Files.size(path) > 0;
	}
}
