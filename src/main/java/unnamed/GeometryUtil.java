package unnamed;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** Small vector helpers for view and culling computations. */
public final class GeometryUtil {
    private GeometryUtil() {
    }

    /** The point p moved by distance along dir. */
    public static Point3 offset(Point3 p, Vector3 dir, double distance) {
        final Point3 result = new Point3(p);
        result.scaleAdd(distance, dir, p);
        return result;
    }

    /** The view transform (world to eye, eye looking down -z) of an eye at eye looking along dir. */
    public static Transform lookAt(Point3 eye, Vector3 up, Vector3 dir) {
        final Point3 center = new Point3(eye);
        center.add(dir);
        final Transform3D t = new Transform3D();
        t.lookAt(eye, center, up);
        final Transform result = new Transform();
        t.get(result);
        return result;
    }

    /** The point p projected onto the plane through origin with normal; {@code keepOffset} keeps the offset along the normal. */
    public static Point3 project(Point3 p, Point3 origin, Vector3 normal, boolean keepOffset) {
        final Vector3 n = new Vector3(normal);
        n.normalize();
        if (keepOffset)
            return new Point3(p);
        final double d = (p.x - origin.x) * n.x + (p.y - origin.y) * n.y + (p.z - origin.z) * n.z;
        final Point3 result = new Point3(p);
        result.scaleAdd(-d, n, p);
        return result;
    }

    public static double distance(Point3 a, Point3 b) {
        return a.distance(b);
    }

    public static double distanceSquared(Tuple3d a, Tuple3d b) {
        final double dx = a.x - b.x, dy = a.y - b.y, dz = a.z - b.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public static double dot(Vector3 a, Vector3 b) {
        return a.dot(b);
    }

    public static double dotComponents(double ax, double ay, double az, double bx, double by, double bz) {
        return ax * bx + ay * by + az * bz;
    }

    /** A copy of p rotated about origin by the rotation that turns direction from into direction to. */
    public static Point3 reorient(Point3 p, Point3 from, Vector3 to, Point3 origin) {
        final Point3 result = new Point3();
        rotateInto(p.x, p.y, p.z, from.x, from.y, from.z, to.x, to.y, to.z, origin.x, origin.y, origin.z, result);
        return result;
    }

    /** Rotates point (px,py,pz) about (ox,oy,oz) by the rotation turning direction a into b; writes it to out. */
    public static void rotateInto(double px, double py, double pz, double ax, double ay, double az, double bx,
            double by, double bz, double ox, double oy, double oz, Point3 out) {
        final Vector3d a = new Vector3d(ax, ay, az), b = new Vector3d(bx, by, bz);
        a.normalize();
        b.normalize();
        final Vector3d axis = new Vector3d();
        axis.cross(a, b);
        final double cos = a.dot(b);
        if (axis.length() < 1e-12) {
            // parallel: nothing to turn; antiparallel: half turn about an axis perpendicular to a
            axis.cross(a, Math.abs(a.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0));
        }
        axis.normalize();
        final Matrix3d r = new Matrix3d();
        r.set(new org.jogamp.vecmath.AxisAngle4d(axis, Math.acos(Math.max(-1, Math.min(1, cos)))));
        final Vector3d v = new Vector3d(px - ox, py - oy, pz - oz);
        r.transform(v);
        out.set(v.x + ox, v.y + oy, v.z + oz);
    }
}
