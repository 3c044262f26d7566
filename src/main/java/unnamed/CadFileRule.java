package unnamed;

/** A format of the project files read through the CAD Exchanger plug-in: read-only, in the project's file group. */
public interface CadFileRule extends RecursiveFileRule {

	/** Loads the document's file through the CAD Exchanger import, named by its path. */
	@Override
	default Group2 load(DocumentLoader document) {
		return ModelLoader.convertModel(document.getFile(), document.getFile().getPath(), document);
	}

	@Override
	default boolean isReadOnly() {
		return true;
	}

	@Override
	default FileGroup getLocation() {
		return FileGroup.GROUP;
	}
}
