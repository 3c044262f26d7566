// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A float 3D vector of the CAD Exchanger stand-in. */
public class ModelData_Vectorf {
    private final float x, y, z;

    public ModelData_Vectorf(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float X() {
        return x;
    }

    public float Y() {
        return y;
    }

    public float Z() {
        return z;
    }
}
