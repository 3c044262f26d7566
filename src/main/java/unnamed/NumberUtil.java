package unnamed;

import geometry.TableRow;

/** Number parsing and formatting helpers. */
public class NumberUtil {

	public static boolean isInteger(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The value's text; "" for null. */
	public static String format(Object value) {
		return value == null ? "" : value.toString();
	}

	/** The row's x, y and z, tab-separated. */
	public static String format(TableRow row) {
		return row.getX() + "\t" + row.getY() + "\t" + row.getZ();
	}
}
