package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Part;
import cadex.ModelData_PolyRepresentation;
import cadex.ModelData_Transformation;

/** Hands each representation of a part, with the part's placement and appearance, to the importer. */
class PartVisitor extends ModelData_Part.VoidRepresentationVisitor {

	private final ModelData_Transformation transformation;
	private final CadexModelImporter importer;
	private final ModelData_Appearance appearance;

	PartVisitor(ModelData_Transformation transformation, boolean visibleOnly, boolean mergeParts,
			CadexModelImporter importer, ModelData_Appearance appearance) {
		this.transformation = transformation;
		this.importer = importer;
		this.appearance = appearance;
	}

	@Override
	public void Apply(ModelData_BRepRepresentation representation) {
		importer.addBRepRepresentation(representation, transformation);
	}

	@Override
	public void Apply(ModelData_PolyRepresentation representation) {
		importer.addPolyRepresentation(representation, transformation, appearance);
	}
}
