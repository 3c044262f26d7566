package unnamed;

/** The STEP files read through the CAD Exchanger plug-in: a read-only format of the project files. */
public class StepHandler implements CadFileRule {

	@Override
	public ExtensionFileType[] getPatterns() {
		return CadExchangePlugin.stepFormats;
	}
}
