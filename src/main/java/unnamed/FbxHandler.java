package unnamed;

/** The FBX files read through the CAD Exchanger plug-in: a read-only format of the project files. */
public class FbxHandler implements CadFileRule {

	@Override
	public ExtensionFileType[] getPatterns() {
		return CadExchangePlugin.fbxFormats;
	}
}
