// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** An edge of the CAD Exchanger stand-in: a curve between two parameters; degenerated when it has no curve. */
public class ModelData_Edge extends ModelData_Shape {
    private final ModelData_Curve curve;
    private final double first, last;

    public ModelData_Edge(ModelData_Curve curve, double first, double last) {
        super(ModelData_ShapeType.ModelData_ST_Edge);
        this.curve = curve;
        this.first = first;
        this.last = last;
    }

    public static ModelData_Edge Cast(ModelData_Shape shape) {
        return (ModelData_Edge) shape;
    }

    public boolean IsDegenerated() {
        return curve == null;
    }

    /** The curve; its parameter range is put in {@code first[0]} and {@code last[0]}. */
    public ModelData_Curve Curve(double[] first, double[] last) {
        first[0] = this.first;
        last[0] = this.last;
        return curve;
    }
}
