// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A cylinder (around the frame axis, with a radius) of the CAD Exchanger stand-in. */
public class ModelData_CylindricalSurface extends ModelData_Surface {
    private final double radius;

    public ModelData_CylindricalSurface(ModelData_Axis3Placement position, double radius) {
        super(ModelData_SurfaceType.ModelData_ST_Cylinder, position);
        this.radius = radius;
    }

    public static ModelData_CylindricalSurface Cast(ModelData_Surface surface) {
        return (ModelData_CylindricalSurface) surface;
    }

    public double Radius() {
        return radius;
    }
}
