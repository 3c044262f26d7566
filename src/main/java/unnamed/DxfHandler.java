package unnamed;

/** The DXF files read through the CAD Exchanger plug-in: a read-only format of the project files. */
public class DxfHandler implements RecursiveFileRule {

	@Override
	public ExtensionFileType[] getPatterns() {
		return CadExchangePlugin.dxfFormats;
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
