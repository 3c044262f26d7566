/*
 * Static holder for one shared String array, read and replaced through its getter and setter.
 */
package unnamed;

/**
 * Holds a shared string array slot.
 */
public class StringTable {
	private static String[] strings;
	
	static {
		if(getStrings() != null) {
			setStrings(new String[5]);
		}
	}
	
	public static void setStrings(String[] strings) {
		StringTable.strings = strings;
	}
	
	public static String[] getStrings() {
		return strings;
	}
}
