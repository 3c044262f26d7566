package unnamed;

/** Guard flag (an opaque value read by its callers); 0 is the safe value. */
public class GuardFlags {

	private static int flag;

	public static int getFlag() {
		return flag;
	}
}
