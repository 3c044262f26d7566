// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A circle (a frame and a radius) of the CAD Exchanger stand-in. */
public class ModelData_Circle extends ModelData_Curve {
    private final ModelData_Axis2Placement position;
    private final double radius;

    public ModelData_Circle(ModelData_Axis2Placement position, double radius) {
        super(ModelData_CurveType.ModelData_CT_Circle);
        this.position = position;
        this.radius = radius;
    }

    public static ModelData_Circle Cast(ModelData_Curve curve) {
        return (ModelData_Circle) curve;
    }

    public ModelData_Axis2Placement Position() {
        return position;
    }

    public double Radius() {
        return radius;
    }
}
