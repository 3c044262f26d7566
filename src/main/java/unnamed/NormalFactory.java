package unnamed;

import geometry.Vector32;

/** The normals of the flat faces of the swept shapes. */
public final class NormalFactory {
	private NormalFactory() {
	}

	/** The normal of a face lying in the sweep plane: the sweep axis, z. */
	public static Vector32 createNormal() {
		return new Vector32(0, 0, 1);
	}
}
