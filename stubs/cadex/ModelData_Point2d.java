// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A 2D (parameter space) point of the CAD Exchanger stand-in. */
public class ModelData_Point2d {
    private final double x, y;

    public ModelData_Point2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double X() {
        return x;
    }

    public double Y() {
        return y;
    }
}
