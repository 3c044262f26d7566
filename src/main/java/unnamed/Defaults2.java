package unnamed;

/** The edit modes of a scene object on the measuring overlay: none, translate or rotate. */
public enum Defaults2 {
	DEFAULT, TRANSLATE, ROTATE;

	/** Guard value of the handles (an opaque value read by its callers); null is the safe value. */
	private static int[] flags;

	public static int[] getFlags() {
		return flags;
	}

	public static void setFlags(int[] value) {
		flags = value;
	}
}
