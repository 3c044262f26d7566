package unnamed;

import geometry.AngularPoint;
import geometry.ClMatrix;
import geometry.Matrix2;
import geometry.Point3;
import geometry.Transform;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.AxisAngle4f;
import org.jogamp.vecmath.Vector3f;

/** Conversions between coordinate forms. */
public final class CoordinateConverter {

    private CoordinateConverter() {
    }

    public static ClMatrix identity() {
        final ClMatrix m = new ClMatrix();
        m.setIdentity();
        return m;
    }

    /** The product of the matrices, in the given order. */
    public static ClMatrix combine(ClMatrix[] matrices) {
        final ClMatrix m = identity();
        for (ClMatrix factor : matrices) m.mul(factor);
        return m;
    }

    /** The inverse of m (m is left unchanged). */
    public static ClMatrix invert(ClMatrix m) {
        final ClMatrix inverse = new ClMatrix(m);
        inverse.invert();
        return inverse;
    }

    /** The inverse of m (m is left unchanged). */
    public static Matrix2 invert(Matrix2 m) {
        final Matrix2 inverse = new Matrix2();
        inverse.invert(m);
        return inverse;
    }

    /** The affine solution of the linear system t: its inverse (t is left unchanged). */
    public static Transform toAffine(Transform t) {
        final Transform inverse = new Transform(t);
        inverse.invert();
        return inverse;
    }

    /** p mapped by t, as a new point. */
    public static Point3 transformPoint(Transform t, Point3 p) {
        final Point3 q = new Point3(p);
        t.transform(q);
        return q;
    }

    /**
     * Applies the transform given by the numbers after the keyword in tokens to m: 16 numbers are a row-major matrix,
     * 4 an axis and angle (radians), 3 a translation, 1 a uniform scale.
     */
    public static void applyTokens(String[] tokens, ClMatrix m) {
        final float[] v = new float[tokens.length - 1];
        for (int i = 0; i < v.length; i++) v[i] = Float.parseFloat(tokens[i + 1].trim());
        if (tokens[0].startsWith(AXIS) && v.length == 3) {
            // an axis line (see toStrings) sets that column of the rotation
            final int column = tokens[0].charAt(tokens[0].length() - 1) - 'X';
            for (int row = 0; row < 3; row++) m.setElement(row, column, v[row]);
            return;
        }
        final ClMatrix t = identity();
        if (v.length == 16) t.set(v);
        else if (v.length == 4) t.set(new AxisAngle4f(v[0], v[1], v[2], v[3]));
        else if (v.length == 3) t.setTranslation(new Vector3f(v[0], v[1], v[2]));
        else if (v.length == 1) t.setScale(v[0]);
        m.mul(t);
    }

    /** The keyword of the axis lines ("AXIS X", "AXIS Y", "AXIS Z"), that of the translation line, and the separator. */
    public static final String AXIS = "AXIS ", TRANSLATION = "TRANSLATION", SEPARATOR = "\t";

    /**
     * The text lines of m that {@link #applyTokens} reads back into the identity: its translation, then its three
     * axes (the columns of its rotation), each a keyword followed by the numbers, tab separated.
     */
    public static List<String> toStrings(ClMatrix m) {
        final List<String> lines = new ArrayList<>();
        lines.add(TRANSLATION + SEPARATOR + m.m03 + SEPARATOR + m.m13 + SEPARATOR + m.m23);
        for (int column = 0; column < 3; column++)
            lines.add(AXIS + (char) ('X' + column) + SEPARATOR + m.getElement(0, column) + SEPARATOR + m.getElement(1, column)
                    + SEPARATOR + m.getElement(2, column));
        return lines;
    }

    /** A new list of text lines that starts with the header line. */
    public static List<String> withHeader(String header) {
        final List<String> lines = new ArrayList<>();
        lines.add(header);
        return lines;
    }

    /** Writes the 16 entries of m, row by row. */
    public static void writeMatrix(ClMatrix m, DataOutputStream out, AppContext3 context, int flags) throws IOException {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) out.writeFloat(m.getElement(row, col));
        }
    }

    /** Reads a matrix written by {@link #writeMatrix}; an all-zero matrix reads as null when {@code zeroIsNull}. */
    public static ClMatrix readMatrix(DataInputStream in, boolean zeroIsNull) throws IOException {
        final float[] v = new float[16];
        boolean zero = true;
        for (int i = 0; i < 16; i++) {
            v[i] = in.readFloat();
            zero &= v[i] == 0f;
        }
        if (zero && zeroIsNull) return null;
        final ClMatrix m = new ClMatrix();
        m.set(v);
        return m;
    }

    /** Unit vector of the angles (x = azimuth from +X toward +Y, y = elevation toward +Z), in radians. */
    public static Point3 toCartesian(AngularPoint angles) {
        double cosElevation = Math.cos(angles.y);
        return new Point3(cosElevation * Math.cos(angles.x), cosElevation * Math.sin(angles.x), Math.sin(angles.y));
    }
}
