/*
 * Orders values numerically by parsing them as doubles, with null counted as 0.
 */
package unnamed;

import java.util.Comparator;

class NumericComparator implements Comparator<Object> {

	final TableDemo demo;

	NumericComparator(TableDemo demo) {
		this.demo = demo;
	}

	@Override
	public int compare (Object o1, Object o2) {
		// A value that is not a String, or a text that does not parse as a number, throws.
		double d1 = Double.valueOf( o1 == null ? "0" : (String)o1);
		double d2 = Double.valueOf( o2 == null ? "0" : (String)o2);
		return Double.valueOf(d1).compareTo(d2);
	}

}
