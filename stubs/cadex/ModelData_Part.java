// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A part (a leaf of the model, with a B-Rep and/or a polygonal representation) of the CAD Exchanger stand-in. */
public class ModelData_Part extends ModelData_SceneGraphElement {
    private final ModelData_BRepRepresentation brep;
    private final ModelData_PolyRepresentation poly;

    public ModelData_Part(ModelData_BRepRepresentation brep, ModelData_PolyRepresentation poly, Base_UTF16String name) {
        super(name);
        this.brep = brep;
        this.poly = poly;
    }

    public static int GetTypeId() {
        return 3;
    }

    @Override
    public int TypeId() {
        return GetTypeId();
    }

    /** Gives the representations the part has to {@code visitor}. */
    public void Accept(VoidRepresentationVisitor visitor) {
        if (brep != null)
            visitor.Apply(brep);
        if (poly != null)
            visitor.Apply(poly);
    }

    /** Visitor of the representations of a part. */
    public abstract static class VoidRepresentationVisitor {
        public abstract void Apply(ModelData_BRepRepresentation representation);

        public abstract void Apply(ModelData_PolyRepresentation representation);
    }
}
