package unnamed;

/** The IFC files read through the CAD Exchanger plug-in: a read-only format of the project files. */
public class IfcHandler implements RecursiveFileRule {

	@Override
	public ExtensionFileType[] getPatterns() {
		return CadExchangePlugin.ifcFormats;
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
