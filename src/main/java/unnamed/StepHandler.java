package unnamed;

/** The STEP files read through the CAD Exchanger plug-in: a read-only format of the project files. */
public class StepHandler implements RecursiveFileRule {

	@Override
	public ExtensionFileType[] getPatterns() {
		return CadExchangePlugin.stepFormats;
	}

	/** Loads the document's file through the CAD Exchanger import, named by its path. */
	@Override
	public Group2 load(DocumentLoader document) {
		return ModelLoader.convertModel(document.getFile(), document.getFile().getPath(), document);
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
