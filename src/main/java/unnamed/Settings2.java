package unnamed;

/** Store of the parser-session guard (non-null: the safe value). */
public class Settings2 {
	private static String[] flags = new String[0];

	public static String[] getFlags() {
		return flags;
	}
}
