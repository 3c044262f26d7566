// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A 3D coordinate frame (location and main axis) of the CAD Exchanger stand-in. */
public class ModelData_Axis3Placement {
    private final ModelData_Point location;
    private final ModelData_Direction axis;

    public ModelData_Axis3Placement(ModelData_Point location, ModelData_Direction axis) {
        this.location = location;
        this.axis = axis;
    }

    public ModelData_Point Location() {
        return location;
    }

    public ModelData_Direction Axis() {
        return axis;
    }
}
