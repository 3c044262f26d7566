// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** The polygonal representation of a part in the CAD Exchanger stand-in: its vertex sets. */
public class ModelData_PolyRepresentation {
    private final ModelData_PolyShapeList sets;

    public ModelData_PolyRepresentation(ModelData_PolyVertexSet... sets) {
        this.sets = new ModelData_PolyShapeList(sets);
    }

    public ModelData_PolyShapeList Get() {
        return sets;
    }
}
