// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A surface of the CAD Exchanger stand-in: its kind and its frame. */
public class ModelData_Surface {
    private final ModelData_SurfaceType type;
    private final ModelData_Axis3Placement position;

    public ModelData_Surface(ModelData_SurfaceType type, ModelData_Axis3Placement position) {
        this.type = type;
        this.position = position;
    }

    public ModelData_SurfaceType Type() {
        return type;
    }

    public ModelData_Axis3Placement Position() {
        return position;
    }

    /** The main axis of the frame. */
    public ModelData_Direction Direction() {
        return position.Axis();
    }
}
