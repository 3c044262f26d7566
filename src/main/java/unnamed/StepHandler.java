package unnamed;

/** The STEP files read through the CAD Exchanger plug-in: a read-only format of the project files. */
public class StepHandler implements RecursiveFileRule {

	@Override
	public ExtensionFileType[] getPatterns() {
		return CadExchangePlugin.stepFormats;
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
