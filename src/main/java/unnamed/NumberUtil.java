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

	/** The location a value stands for: itself, an observed object's position, or that of an event's source; else null. */
	public static Location toValue(Object value) {
		if (value instanceof Event2)
			return toValue(((Event2) value).getSource());
		if (value instanceof Observer2)
			return ((Observer2) value).getPosition();
		return value instanceof Location ? (Location) value : null;
	}

	/** The value's text; "" for null. */
	/** The colour as its red, green and blue values (0-255), separated by spaces. */
	/** Whether {@code number} is a whole number: of an integer type, or without a fraction. */
	public static boolean isIntegral(Number number) {
		if (number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte)
			return true;
		double d = number.doubleValue();
		return !Double.isInfinite(d) && d == Math.rint(d) && Math.abs(d) < 1e15;
	}

	public static String formatColor(java.awt.Color color) {
		return color.getRed() + " " + color.getGreen() + " " + color.getBlue();
	}

	public static String format(Object value) {
		return value == null ? "" : value.toString();
	}

	/** The row's x, y and z, tab-separated. */
	public static String format(TableRow row) {
		return row.getX() + "\t" + row.getY() + "\t" + row.getZ();
	}

	/** Whether {@code text} is a number. */
	public static boolean isNumber(String text) {
		try {
			Double.parseDouble(text.trim());
			return true;
		} catch (NumberFormatException | NullPointerException e) {
			return false;
		}
	}
}
