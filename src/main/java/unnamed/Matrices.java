package unnamed;

import geometry.ClMatrix;

/** Matrix helpers of the OpenCL transforms. */
public final class Matrices {

	private Matrices() {
	}

	/** The product of {@code matrices}, left to right (the identity for none). */
	public static ClMatrix multiplyAll(ClMatrix[] matrices) {
		ClMatrix result = new ClMatrix();
		result.setIdentity();
		for (ClMatrix m : matrices)
			result.mul(m);
		return result;
	}
}
