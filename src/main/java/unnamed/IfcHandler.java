package unnamed;

/** The IFC files read through the CAD Exchanger plug-in: a read-only format of the project files. */
public class IfcHandler implements CadFileRule {

	@Override
	public ExtensionFileType[] getPatterns() {
		return CadExchangePlugin.ifcFormats;
	}
}
