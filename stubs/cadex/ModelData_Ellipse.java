// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** An ellipse of the CAD Exchanger stand-in. */
public class ModelData_Ellipse extends ModelData_Curve {
    public ModelData_Ellipse() {
        super(ModelData_CurveType.ModelData_CT_Ellipse);
    }

    public static ModelData_Ellipse Cast(ModelData_Curve curve) {
        return (ModelData_Ellipse) curve;
    }
}
