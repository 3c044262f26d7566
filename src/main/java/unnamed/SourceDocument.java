package unnamed;

import java.nio.file.Path;

/** A project given as a secured source document: a folder holding a secured launch file; read only. */
public class SourceDocument extends ProjectSession {

	public SourceDocument(Path activeFile) {
		super(activeFile);
	}

	/** Whether {@code folder} holds a secured launch file. */
	public static boolean isLoadable(Path folder) {
		return folder != null && folder.resolve(LaunchFile.SECUREDLAUNCHFILE.getName()).toFile().isFile();
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}
}
