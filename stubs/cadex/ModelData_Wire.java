// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A wire (a loop of edges bounding a face) of the CAD Exchanger stand-in. */
public class ModelData_Wire extends ModelData_Shape {
    public ModelData_Wire(ModelData_Edge... edges) {
        super(ModelData_ShapeType.ModelData_ST_Wire, edges);
    }
}
