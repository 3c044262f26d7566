package unnamed;

/** Guard value of the tiled image groups (an opaque value read by its callers); null is the safe value. */
public class NameRegistry {

	private static String[] names;

	public static String[] getNames() {
		return names;
	}
}
