package unnamed;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A local frame: an origin and the axes X, Y and Z = X x Y. */
public class Transform {
    protected final Point3 origin = new Point3();
    protected final Vector3 axisX = new Vector3(1.0, 0.0, 0.0);
    protected final Vector3 axisY = new Vector3(0.0, 1.0, 0.0);
    protected final Vector3 axisZ = new Vector3(0.0, 0.0, 1.0);

    public void setOrigin(Tuple3d origin) {
        this.origin.set(origin);
    }

    public void setOrigin(Tuple3f origin) {
        this.origin.set(origin);
    }

    /** Sets X and Y (Y optionally made orthogonal to X, both optionally normalized); Z = X x Y. */
    public void setAxes(Tuple3d x, Tuple3d y, boolean normalize, boolean orthogonalize) {
        axisX.set(x);
        axisY.set(y);
        if (orthogonalize && axisX.lengthSquared() > 0.0) {
            axisY.scaleAdd(-axisX.dot(axisY) / axisX.lengthSquared(), axisX, axisY);
        }
        if (normalize) {
            axisX.normalize();
            axisY.normalize();
        }
        axisZ.cross(axisX, axisY);
        if (normalize) {
            axisZ.normalize();
        }
    }

    public void setAxes(Tuple3f x, Tuple3f y, boolean normalize, boolean orthogonalize) {
        setAxes(new Vector3(x), new Vector3(y), normalize, orthogonalize);
    }

    public void copyFrom(Transform other) {
        origin.set(other.origin);
        axisX.set(other.axisX);
        axisY.set(other.axisY);
        axisZ.set(other.axisZ);
    }

    public Point3 getOrigin() {
        return new Point3(origin);
    }

    public Point32 getOriginF() {
        return new Point32(origin);
    }

    public Vector3 getAxisX() {
        return new Vector3(axisX);
    }

    public Vector3 getAxisY() {
        return new Vector3(axisY);
    }

    public Vector3 getAxisZ() {
        return new Vector3(axisZ);
    }

    public Matrix3 getAxisXF() {
        return new Matrix3(axisX);
    }

    public Matrix3 getAxisYF() {
        return new Matrix3(axisY);
    }

    public Matrix3 getAxisZF() {
        return new Matrix3(axisZ);
    }

    /** The point at (x, y, z) in this frame, in the coordinates the frame is given in. */
    public Point3 pointAt(double x, double y, double z) {
        Point3 p = new Point3(origin);
        p.scaleAdd(x, axisX, p);
        p.scaleAdd(y, axisY, p);
        p.scaleAdd(z, axisZ, p);
        return p;
    }

    /** The frame coordinates of the point (x, y, z). */
    public Point3 transform(double x, double y, double z) {
        Vector3 d = new Vector3(x - origin.x, y - origin.y, z - origin.z);
        return new Point3(d.dot(axisX), d.dot(axisY), d.dot(axisZ));
    }
}
