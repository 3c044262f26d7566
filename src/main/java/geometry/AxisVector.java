package geometry;

/** A unit vector along one of the coordinate axes. */
public class AxisVector extends Vector3 {

    public AxisVector(double x, double y, double z) {
        super(x, y, z);
    }
}
