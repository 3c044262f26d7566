// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A plane (through the frame location, normal to its axis) of the CAD Exchanger stand-in. */
public class ModelData_Plane extends ModelData_Surface {
    public ModelData_Plane(ModelData_Axis3Placement position) {
        super(ModelData_SurfaceType.ModelData_ST_Plane, position);
    }

    public static ModelData_Plane Cast(ModelData_Surface surface) {
        return (ModelData_Plane) surface;
    }
}
