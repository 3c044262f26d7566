// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


import java.util.ArrayList;
import java.util.List;

/** A topological shape of the CAD Exchanger stand-in: a body holds faces, a face wires, a wire edges. */
public class ModelData_Shape {
    private final ModelData_ShapeType type;
    final List<ModelData_Shape> children = new ArrayList<>();

    protected ModelData_Shape(ModelData_ShapeType type, ModelData_Shape... children) {
        this.type = type;
        this.children.addAll(List.of(children));
    }

    public ModelData_ShapeType Type() {
        return type;
    }
}
