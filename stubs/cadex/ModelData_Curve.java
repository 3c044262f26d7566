// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A curve of the CAD Exchanger stand-in: its kind. */
public class ModelData_Curve {
    private final ModelData_CurveType type;

    public ModelData_Curve(ModelData_CurveType type) {
        this.type = type;
    }

    public ModelData_CurveType Type() {
        return type;
    }
}
