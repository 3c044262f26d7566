package unnamed;

import geometry.Point3;
import geometry.Transform;

/** The identity transform: coordinates map onto themselves. */
public final class IdentityTransform {

	/** The identity. */
	public static final Transform DEFAULT = create(1.0, null, null, null);


	private IdentityTransform() {
	}

	/**
	 * The location written as directions and distances ({@code E 100 N 200.5 U 3}, or with W, S, D for the opposite
	 * directions; a distance may end in {@code mm}), or null when the text holds none. With {@code metres}, millimetre
	 * distances are read as metres.
	 */
	public static Location parseLocation(String text, boolean metres) {
		String[] words = text.trim().split("\\s+");
		double[] xyz = new double[3];
		boolean found = false;
		for (int i = 0; i + 1 < words.length; i += 2) {
			int axis = "EWNSUD".indexOf(Character.toUpperCase(words[i].charAt(0)));
			if (axis < 0 || words[i].length() != 1)
				return null;
			String number = words[i + 1].toLowerCase();
			boolean mm = number.endsWith("mm");
			double value;
			try {
				value = Double.parseDouble(mm ? number.substring(0, number.length() - 2) : number);
			} catch (NumberFormatException e) {
				return null;
			}
			if (mm && metres)
				value /= 1000;
			xyz[axis / 2] += axis % 2 == 0 ? value : -value;
			found = true;
		}
		return found ? new Location(xyz[0], xyz[1], xyz[2]) : null;
	}

	/**
	 * Sets the rotation of {@code transform} from an orientation written as two axes and the directions they point
	 * to ({@code Y is N and Z is U}); the third axis completes them. False, and no change, when the text is not one.
	 */
	public static boolean parseInto(String text, Transform transform, boolean keepTranslation) {
		String[] words = text.trim().toUpperCase().split("\\s+");
		if (words.length != 7 || !words[1].equals("IS") || !words[3].equals("AND") || !words[5].equals("IS"))
			return false;
		double[][] axes = new double[3][];
		int first = "XYZ".indexOf(words[0]), second = "XYZ".indexOf(words[4]);
		double[] a = direction(words[2]), b = direction(words[6]);
		if (first < 0 || second < 0 || first == second || a == null || b == null)
			return false;
		axes[first] = a;
		axes[second] = b;
		int third = 3 - first - second;
		double[] u = axes[(third + 1) % 3], v = axes[(third + 2) % 3];
		axes[third] = new double[] { u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0] };
		if (axes[third][0] == 0 && axes[third][1] == 0 && axes[third][2] == 0)
			return false;
		org.jogamp.vecmath.Vector3d translation = new org.jogamp.vecmath.Vector3d();
		transform.get(translation);
		transform.setIdentity();
		for (int column = 0; column < 3; column++)
			for (int row = 0; row < 3; row++)
				transform.setElement(row, column, axes[column][row]);
		if (keepTranslation)
			transform.setTranslation(translation);
		return true;
	}

	/** The unit vector of a direction letter (E, W, N, S, U, D), or null. */
	private static double[] direction(String word) {
		int index = word.length() == 1 ? "EWNSUD".indexOf(word.charAt(0)) : -1;
		if (index < 0)
			return null;
		double[] d = new double[3];
		d[index / 2] = index % 2 == 0 ? 1 : -1;
		return d;
	}

	/** Maps {@code vector} by the identity (in place). */
	public static void apply(geometry.Vector3 vector) {
		DEFAULT.transform(vector);
	}

	/** Maps {@code point} by the identity (in place). */
	public static void apply(Point3 point) {
		DEFAULT.transform(point);
	}

	/** {@code point} mapped by {@code transform} (itself for none). */
	public static Point3 apply(Point3 point, Transform transform) {
		Point3 p = new Point3(point);
		if (transform != null)
			transform.transform(p);
		return p;
	}

	/** The matrix as text: its rows (of three columns, or four with {@code translation}), one number after another. */
	public static String format(geometry.ClMatrix matrix, boolean translation, boolean rowsOnLines) {
		StringBuilder text = new StringBuilder();
		int columns = translation ? 4 : 3;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < columns; column++)
				text.append(matrix.getElement(row, column)).append(' ');
			text.append(rowsOnLines ? "\n" : " ");
		}
		return text.toString().trim();
	}

	/** The point (x, y, z) under the identity: itself, as a vector. */
	public static geometry.Vector3 transformPoint(double x, double y, double z) {
		return new geometry.Vector3(x, y, z);
	}

	/** The point (x, y, z) of the view in model coordinates: itself under the identity. */
	public static App.Vector3 fromView(double x, double y, double z) {
		return new App.Vector3(x, y, z);
	}

	/** The point (x, y, z) of the model in view coordinates: itself under the identity. */
	public static App.Vector3 toView(double x, double y, double z) {
		return new App.Vector3(x, y, z);
	}

	public static Point3 apply(double x, double y, double z) {
		return new Point3(x, y, z);
	}

	public static App.Coordinates of(double x, double y, double z) {
		return new App.Coordinates(x, y, z);
	}

	/** {@code transform} in the identity frame: a copy of it, as coordinates map onto themselves. */
	public static Transform convert(Transform transform) {
		return new Transform(transform);
	}

	/**
	 * The transform of imported data: scaled by {@code scale}, then mapped by {@code format}, {@code origin} and
	 * {@code client} in turn (null ones are left out).
	 */
	public static Transform create(double scale, Transform origin, Transform format, Transform client) {
		Transform result = new Transform();
		result.setIdentity();
		for (Transform t : new Transform[] {client, origin, format}) {
			if (t != null)
				result.mul(t);
		}
		Transform scaling = new Transform();
		scaling.setIdentity();
		scaling.setScale(scale);
		result.mul(scaling);
		return result;
	}

	/**
	 * The conversion that moves {@code origin} onto {@code target} and scales the coordinates by {@code scale} (per
	 * axis): x' = target + scale (x - origin); with {@code relative}, origin and target are offsets from
	 * {@code position}. The transform of the {@code source} format is applied first and that of the {@code dest}
	 * format undone last, where they have one. The values are given in the coordinates of {@code context}.
	 */
	public static Transform build(boolean relative, Point3 position, geometry.Vector3 origin, geometry.Vector3 target,
			geometry.Vector3 scale, Transforms context, FileFormat dest, FileFormat source) {
		geometry.Vector3 from = new geometry.Vector3(origin);
		geometry.Vector3 to = new geometry.Vector3(target);
		if (relative) {
			from.add(position);
			to.add(position);
		}
		Transform result = new Transform();
		result.setIdentity();
		if (dest != null && dest.getTransform() != null) {
			Transform undo = new Transform(dest.getTransform());
			undo.invert();
			result.mul(undo);
		}
		Transform move = new Transform();
		move.setIdentity();
		move.m00 = scale.x;
		move.m11 = scale.y;
		move.m22 = scale.z;
		move.m03 = to.x - scale.x * from.x;
		move.m13 = to.y - scale.y * from.y;
		move.m23 = to.z - scale.z * from.z;
		result.mul(move);
		if (source != null && source.getTransform() != null)
			result.mul(source.getTransform());
		return result;
	}

	/** A copy of {@code transform} (the identity for null). */
	public static Transform of(Transform transform) {
		return transform == null ? create(1.0, null, null, null) : new Transform(transform);
	}
}
