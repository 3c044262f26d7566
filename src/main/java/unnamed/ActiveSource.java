package unnamed;

import geometry.AngularPoint;

import org.jogamp.vecmath.Tuple3d;

/** Static helpers on directions and transforms. */
public final class ActiveSource {

    private ActiveSource() {
    }

    /** The product of the transforms, in the given order; null entries (no transform) count as the identity. */
    public static geometry.Transform combine(geometry.Transform... transforms) {
        geometry.Transform result = new geometry.Transform();
        result.setIdentity();
        for (geometry.Transform t : transforms) {
            if (t != null)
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

    /** Turns {@code m} by {@code angle} about its x axis (m = m * Rx). */
    public static void rotateX(org.jogamp.vecmath.Matrix4d m, double angle) {
        org.jogamp.vecmath.Matrix4d r = new org.jogamp.vecmath.Matrix4d();
        r.rotX(angle);
        m.mul(r);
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

    /**
     * The transform that scales by ({@code sx}, {@code sy}, {@code sz}), turns by {@code angle} radians about the axis
     * ({@code ax}, {@code ay}, {@code az}) through the point ({@code cx}, {@code cy}, {@code cz}), then moves by
     * ({@code tx}, {@code ty}, {@code tz}).
     */
    public static geometry.Transform createTransform(double tx, double ty, double tz, double angle, double ax, double ay,
            double az, double cx, double cy, double cz, double sx, double sy, double sz) {
        geometry.Transform t = createTransform();
        t.setRotation(new org.jogamp.vecmath.AxisAngle4d(ax, ay, az, angle));
        org.jogamp.vecmath.Point3d c = new org.jogamp.vecmath.Point3d(-cx, -cy, -cz);
        t.transform(c);
        t.setTranslation(new org.jogamp.vecmath.Vector3d(c.x + cx + tx, c.y + cy + ty, c.z + cz + tz));
        geometry.Transform scale = createTransform();
        scale.m00 = sx;
        scale.m11 = sy;
        scale.m22 = sz;
        t.mul(scale);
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

    /** The transform whose rotation has the axes {@code x}, {@code y}, {@code z} as columns and whose translation is {@code origin}. */
    public static geometry.Transform fromAxes(geometry.Vector3 x, geometry.Vector3 y, geometry.Vector3 z, geometry.Point3 origin) {
        org.jogamp.vecmath.Matrix3d axes = new org.jogamp.vecmath.Matrix3d();
        axes.setColumn(0, x);
        axes.setColumn(1, y);
        axes.setColumn(2, z);
        geometry.Transform t = createTransform();
        t.setRotation(axes);
        t.setTranslation(new org.jogamp.vecmath.Vector3d(origin));
        return t;
    }

    /** The product of the transforms, in the given order; null entries count as the identity. */
    public static geometry.Transform multiply(geometry.Transform[] transforms) {
        geometry.Transform result = identityTransform();
        for (geometry.Transform t : transforms) {
            if (t != null) {
                result.mul(t);
            }
        }
        return result;
    }

    /** The product of the matrices, in the given order; null entries count as the identity. */
    public static geometry.ClMatrix multiplyMatrices(geometry.ClMatrix[] matrices) {
        geometry.ClMatrix result = identityMatrix();
        for (geometry.ClMatrix m : matrices) {
            if (m != null) {
                result.mul(m);
            }
        }
        return result;
    }

    public static geometry.Transform identityTransform() {
        geometry.Transform t = new geometry.Transform();
        t.setIdentity();
        return t;
    }

    public static geometry.ClMatrix identityMatrix() {
        geometry.ClMatrix m = new geometry.ClMatrix();
        m.setIdentity();
        return m;
    }

    /** The inverse of {@code t}, as a new transform. */
    public static geometry.Transform inverse(geometry.Transform t) {
        geometry.Transform result = new geometry.Transform(t);
        result.invert();
        return result;
    }

    /** The x of (x, y, z, w) mapped by {@code m} (null: no transform). */
    public static double transformX(double x, double y, double z, double w, org.jogamp.vecmath.Matrix4d m) {
        if (m == null)
            return x;
        return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
    }

    /** The y of (x, y, z, w) mapped by {@code m} (null: no transform). */
    public static double transformY(double x, double y, double z, double w, org.jogamp.vecmath.Matrix4d m) {
        if (m == null)
            return y;
        return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
    }

    /** The z of (x, y, z, w) mapped by {@code m} (null: no transform). */
    public static double transformZ(double x, double y, double z, double w, org.jogamp.vecmath.Matrix4d m) {
        if (m == null)
            return z;
        return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
    }

    public static geometry.ClMatrix inverse(geometry.ClMatrix m) {
        geometry.ClMatrix result = new geometry.ClMatrix(m);
        result.invert();
        return result;
    }

    /** {@code t} (the identity when null) scaled by {@code scale}. */
    public static geometry.Transform scaled(geometry.Transform t, double scale) {
        geometry.Transform result = t == null ? identityTransform() : new geometry.Transform(t);
        geometry.Transform s = identityTransform();
        s.setScale(scale);
        result.mul(s);
        return result;
    }

    /** {@code p} transformed by {@code t}, as a new point. */
    public static geometry.Point3 transformed(geometry.Point3 p, geometry.Transform t) {
        geometry.Point3 result = new geometry.Point3(p);
        t.transform(result);
        return result;
    }

    /** The rotation of the Euler angles (x, y, z in radians), applied in the order x, then y, then z. */
    public static geometry.Matrix2 rotationFromEuler(geometry.Vector3 angles) {
        geometry.Matrix2 x = new geometry.Matrix2();
        x.rotX(angles.x);
        geometry.Matrix2 y = new geometry.Matrix2();
        y.rotY(angles.y);
        geometry.Matrix2 r = new geometry.Matrix2();
        r.rotZ(angles.z);
        r.mul(y);
        r.mul(x);
        return r;
    }

    /** The Euler angles (x, y, z in radians) of the rotation of {@code t} (see {@link #eulerAngles}). */
    public static double[] toEulerAngles(geometry.Transform t) {
        geometry.Vector3 a = eulerAngles(new geometry.ClMatrix(new org.jogamp.vecmath.Matrix4f(t)));
        return new double[] { a.x, a.y, a.z };
    }

    /** The Euler angles of the rotation of {@code m} (the inverse of {@link #rotationFromEuler}). */
    public static geometry.Vector3 eulerAngles(geometry.ClMatrix m) {
        org.jogamp.vecmath.Matrix3f r = new org.jogamp.vecmath.Matrix3f();
        m.getRotationScale(r);
        double ax = Math.atan2(r.m21, r.m22);
        double ay = Math.atan2(-r.m20, Math.sqrt(r.m21 * r.m21 + r.m22 * r.m22));
        double az = Math.atan2(r.m10, r.m00);
        return new geometry.Vector3(ax, ay, az);
    }

	/** The matrix of the frame at {@code origin} with the axes {@code x}, {@code y}, {@code z} as its columns. */
	public static geometry.ClMatrix createFrameMatrix(geometry.Point32 origin, geometry.Vector32 x, geometry.Vector32 y,
			geometry.Vector32 z) {
		geometry.ClMatrix m = new geometry.ClMatrix();
		m.setIdentity();
		m.setColumn(0, x.x, x.y, x.z, 0f);
		m.setColumn(1, y.x, y.y, y.z, 0f);
		m.setColumn(2, z.x, z.y, z.z, 0f);
		m.setColumn(3, origin.x, origin.y, origin.z, 1f);
		return m;
	}

	/** The rotation by {@code angle} radians about the line through {@code origin} along {@code axis}. */
	public static geometry.Transform createRotation(geometry.Vector3 axis, double angle, geometry.Point3 origin) {
		geometry.Transform t = createTransform();
		t.setRotation(new org.jogamp.vecmath.AxisAngle4d(axis, angle));
		geometry.Point3 moved = new geometry.Point3(origin);
		t.transform(moved);
		t.setTranslation(new org.jogamp.vecmath.Vector3d(origin.x - moved.x, origin.y - moved.y, origin.z - moved.z));
		return t;
	}

	public static geometry.Transform createRotation(geometry.Vector32 axis, double angle, geometry.Point32 origin) {
		return createRotation(new geometry.Vector3(axis), angle, new geometry.Point3(origin));
	}

	/** The lines of {@code m} in an item's text form: "ROW<i> a b c d", one a row. */
	public static java.util.List<String> transformLines(geometry.ClMatrix m) {
		java.util.List<String> lines = new java.util.ArrayList<>();
		float[] row = new float[4];
		for (int i = 0; i < 4; i++) {
			m.getRow(i, row);
			lines.add("ROW" + i + " " + row[0] + " " + row[1] + " " + row[2] + " " + row[3]);
		}
		return lines;
	}

	/** Reads the row line {@code tokens} (see {@link #transformLines}) into {@code m}. */
	public static void parseTransformLine(String[] tokens, geometry.ClMatrix m) {
		int row = tokens[0].charAt(tokens[0].length() - 1) - '0';
		for (int column = 0; column < 4; column++)
			m.setElement(row, column, Float.parseFloat(tokens[column + 1]));
	}

	/** Writes {@code m} as 16 floats, row by row ({@code format}, {@code options}: the save's, kept for the reader). */
	public static void writeTransform(geometry.ClMatrix m, java.io.DataOutputStream out, int format,
			java.util.Map<String, Object> options) throws java.io.IOException {
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				out.writeFloat(m.getElement(i, j));
	}

	/** Reads a transform written by {@link #writeTransform}; {@code transposed}: it was written column by column. */
	public static geometry.ClMatrix readTransform(java.io.DataInputStream in, boolean transposed) throws java.io.IOException {
		geometry.ClMatrix m = new geometry.ClMatrix();
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				m.setElement(i, j, in.readFloat());
		if (transposed)
			m.transpose();
		return m;
	}

	/** The frame at {@code origin} with the axes {@code x}, {@code y}, {@code z} as its columns. */
	public static geometry.ClMatrix buildTransform(geometry.Point32 origin, geometry.Matrix3 z, geometry.Matrix3 y, geometry.Matrix3 x) {
		return createFrameMatrix(origin, x, y, z);
	}

	public static double transformX(double x, double y, double z, double w, org.jogamp.vecmath.Matrix4f m) {
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(double x, double y, double z, double w, org.jogamp.vecmath.Matrix4f m) {
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(double x, double y, double z, double w, org.jogamp.vecmath.Matrix4f m) {
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

    /** Transforms {@code p} by {@code t} (in place). */
    public static void apply(geometry.Point3 p, geometry.Transform t) {
        t.transform(p);
    }
}
