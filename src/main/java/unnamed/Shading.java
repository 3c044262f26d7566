package unnamed;

import java.awt.Color;

import geometry.Vector3;

/** Lambert shading of a surface colour lit from one direction, with some ambient light. */
public final class Shading {

	private static final double AMBIENT = 0.25;

	private Shading() {
	}

	/**
	 * The colour of a surface of colour {@code appearance} with {@code normal}, seen along {@code ray}, lit by light
	 * travelling along {@code light}; without a normal the plain colour.
	 */
	public static Color shade(Color appearance, Vector3 normal, Vector3 light, Vector3 ray) {
		if (normal == null) {
			return appearance;
		}
		Vector3 n = new Vector3(normal);
		n.normalize();
		if (ray != null && n.dot(ray) > 0) {
			n.negate();
		}
		double diffuse = Math.max(0.0, -n.dot(light) / light.length());
		double f = AMBIENT + (1.0 - AMBIENT) * diffuse;
		return new Color((int) (appearance.getRed() * f), (int) (appearance.getGreen() * f), (int) (appearance.getBlue() * f),
				appearance.getAlpha());
	}
}
