// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A 3D vector of the CAD Exchanger stand-in. */
public class ModelData_Vector {
    private double x, y, z;

    public ModelData_Vector(double x, double y, double z) {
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

    /** Applies the rotation part of {@code t} (a vector does not move). */
    public void Transform(ModelData_Transformation t) {
        double nx = t.Data(0, 0) * x + t.Data(0, 1) * y + t.Data(0, 2) * z;
        double ny = t.Data(1, 0) * x + t.Data(1, 1) * y + t.Data(1, 2) * z;
        double nz = t.Data(2, 0) * x + t.Data(2, 1) * y + t.Data(2, 2) * z;
        x = nx;
        y = ny;
        z = nz;
    }
}
