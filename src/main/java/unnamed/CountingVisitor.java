package unnamed;

import cadex.ModelData_Model;
import cadex.ModelData_Part;

/** Counts the parts of a model, so that the importer can report its progress part by part. */
class CountingVisitor extends ModelData_Model.VoidElementVisitor {

	int count;

	CountingVisitor(CadexModelImporter importer) {
	}

	@Override
	public void Apply(ModelData_Part part) {
		count++;
	}
}
