/*
 * Holds two scale values fed through BiConsumer.accept plus two free-text labels, and reports the
 * scales as percentages.
 */
package unnamed;

import java.util.function.BiConsumer;

public class ProgressTracker2 implements BiConsumer<Float, Float> {

	private float scaleX = 0;

	public float getScaleX() {
		return scaleX;
	}

	private float scaleY = 0;

	public float getScaleY() {
		return scaleY;
	}

	private String firstLabel = "";
	private String secondLabel = "";

	/**
	 * Only positive values are stored, so 0 or a negative number keeps that side's previous value;
	 * a null argument throws NullPointerException when unboxed.
	 */
	@Override
	public void accept(Float first, Float second) {
		if (first > 0) {
			scaleX = first;
		}
		if (second > 0) {
			scaleY = second;
		}
	}

	public void setFirstLabel(String label) {
		this.firstLabel = label;
	}

	public String getFirstLabel() {
		return firstLabel;
	}

	public void setSecondLabel(String label) {
		this.secondLabel = label;
	}

	public String getSecondLabel() {
		return secondLabel;
	}

	private static final String percentFormat;

	// unpacks the XOR-encoded format string
	static {
		String str = "";
		char[] cs = str.toCharArray();
		for (int j = 0; j < cs.length; j++) {
			int key;
			switch (j % 7) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 101;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 26;
				break;
			case 4:
				key = 48;
				break;
			case 5:
				key = 52;
				break;
			default:
				key = 122;
				break;
			}
			cs[j] ^= 20 ^ key;
		}
		percentFormat = new String(cs).intern();
	}

	/**
	 * Both scales are multiplied by 100 before formatting, so a scaleX of 0.25 is passed as 25.0.
	 */
	public String formatPercent() {
		return String.format(percentFormat, 100 * scaleX, 100 * scaleY);
	}

	/**
	 * True once accept has stored a positive value for either side; both fields start at 0.
	 */
	public boolean hasValue() {
		if (scaleX > 0 || scaleY > 0) {
			return true;
		}
		return false;
	}

}
