// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A 3D direction of the CAD Exchanger stand-in. */
public class ModelData_Direction {
    private final double x, y, z;

    public ModelData_Direction(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double X() {
        return x;
    }

    public double Y() {
        return y;
    }

    public double Z() {
        return z;
    }
}
