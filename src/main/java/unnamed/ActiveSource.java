package unnamed;

import geometry.AngularPoint;

import org.jogamp.vecmath.Tuple3d;

/** Static helpers on directions and transforms. */
public final class ActiveSource {

    private ActiveSource() {
    }

    /** The product of the transforms, in the given order. */
    public static geometry.Transform combine(geometry.Transform[] transforms) {
        geometry.Transform result = new geometry.Transform();
        result.setIdentity();
        for (geometry.Transform t : transforms) {
            result.mul(t);
        }
        return result;
    }

    /** Angles of the direction (x, y, z): out.x = azimuth in [0, 2pi) from +X toward +Y, out.y = elevation toward +Z. */
    public static void toAngles(double x, double y, double z, AngularPoint out) {
        double azimuth = Math.atan2(y, x);
        out.x = azimuth < 0.0 ? azimuth + 2.0 * Math.PI : azimuth;
        out.y = Math.atan2(z, Math.sqrt(x * x + y * y));
    }

    /** Unit direction of the angles (inverse of {@link #toAngles}): azimuth from +X toward +Y, elevation toward +Z. */
    public static void setDirection(double azimuth, double elevation, Tuple3d out) {
        double horizontal = Math.cos(elevation);
        out.set(horizontal * Math.cos(azimuth), horizontal * Math.sin(azimuth), Math.sin(elevation));
    }

    /** Same as {@link #setDirection}. */
    public static void sphericalToCartesian(double azimuth, double elevation, Tuple3d out) {
        setDirection(azimuth, elevation, out);
    }

    /** Same as {@link #createTransform()}. */
    public static geometry.Transform getTransform() {
        return createTransform();
    }

    /** The rotation by {@code angle} radians about {@code axis}, both given in the basis {@code x}, {@code y}, {@code z}. */
    public static geometry.Transform rotation(geometry.Vector3 axis, double angle, geometry.Vector3 x, geometry.Vector3 y,
            geometry.Vector3 z) {
        org.jogamp.vecmath.Matrix3d basis = new org.jogamp.vecmath.Matrix3d();
        basis.setColumn(0, x);
        basis.setColumn(1, y);
        basis.setColumn(2, z);
        org.jogamp.vecmath.Matrix3d turn = new org.jogamp.vecmath.Matrix3d();
        turn.set(new org.jogamp.vecmath.AxisAngle4d(axis, angle));
        org.jogamp.vecmath.Matrix3d inverse = new org.jogamp.vecmath.Matrix3d(basis);
        inverse.invert();
        basis.mul(turn);
        basis.mul(inverse);
        geometry.Transform t = createTransform();
        t.setRotation(basis);
        return t;
    }

    /** A new identity transform. */
    public static geometry.Transform createTransform() {
        geometry.Transform t = new geometry.Transform();
        t.setIdentity();
        return t;
    }

    /** Moves the transform by (x, y, z). */
    public static void apply(geometry.Transform t, float x, float y, float z) {
        t.m03 += x;
        t.m13 += y;
        t.m23 += z;
    }

    /** The translation of the transform. */
    public static App.Vec3 getPosition(geometry.Transform t) {
        App.Vec3 position = new App.Vec3();
        t.get(position);
        return position;
    }

    /** The transform's matrix as text ("" for none). */
    public static String describe(geometry.Transform t) {
        return t == null ? "" : t.toString();
    }
}
