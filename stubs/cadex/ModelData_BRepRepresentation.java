// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


import java.util.HashMap;
import java.util.Map;

/** The exact (B-Rep) representation of a part in the CAD Exchanger stand-in: its bodies and their appearances. */
public class ModelData_BRepRepresentation {
    private final ModelData_BodyList bodies;
    private final Map<ModelData_Shape, ModelData_Appearance> appearances = new HashMap<>();

    public ModelData_BRepRepresentation(ModelData_Body... bodies) {
        this.bodies = new ModelData_BodyList(bodies);
    }

    public ModelData_BodyList Get() {
        return bodies;
    }

    public ModelData_Appearance Appearance(ModelData_Shape shape) {
        return appearances.get(shape);
    }

    public void SetAppearance(ModelData_Shape shape, ModelData_Appearance appearance) {
        appearances.put(shape, appearance);
    }
}
