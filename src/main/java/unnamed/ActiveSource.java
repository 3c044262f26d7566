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
}
