package geometry;

import org.jogamp.vecmath.Matrix3d;

/** A 3x3 double matrix, such as the rotation of a pose. */
public class Matrix2 extends Matrix3d {
}
