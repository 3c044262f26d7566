package geometry;

import org.jogamp.vecmath.Point3f;

/** A marked point in 3D space with float coordinates. */
public class Marker extends Point3f {
}
