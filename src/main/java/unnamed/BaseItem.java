package unnamed;

/** Store of the item-table guards (non-null: the safe values). */
public class BaseItem {
	private static String[] strings = new String[0];
	private static String[] flags = new String[0];

	public static String[] getStrings() {
		return strings;
	}

	public static String[] getFlags() {
		return flags;
	}
}
