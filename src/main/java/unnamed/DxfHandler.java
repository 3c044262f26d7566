package unnamed;

/** The DXF files read through the CAD Exchanger plug-in: a read-only format of the project files. */
public class DxfHandler implements CadFileRule {

	@Override
	public ExtensionFileType[] getPatterns() {
		return CadExchangePlugin.dxfFormats;
	}
}
