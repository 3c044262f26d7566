package unnamed;

/** The FBX files read through the CAD Exchanger plug-in: a read-only format of the project files. */
public class FbxHandler implements RecursiveFileRule {

	@Override
	public ExtensionFileType[] getPatterns() {
		return CadExchangePlugin.fbxFormats;
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public FileGroup getLocation() {
		return FileGroup.GROUP;
	}
}
