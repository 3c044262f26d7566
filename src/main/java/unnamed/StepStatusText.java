/*
 * Builds a status line for a scan step from its phase, status, ratio, count and strength. describe
 * maps the mode and status enum ordinals through two lazily cached lookup tables to switch cases,
 * then joins texts taken from the TEXTS table, which the static initializer fills once. The
 * setters only store values and describe reads them on each call, so they should be set before it.
 */
package unnamed;

public class StepStatusText extends BaseEvent {

	private int count;
	private double ratio;
	private static volatile int[] phaseOrdinals;
	private static volatile int[] statusOrdinals;
	/**
	 * describe reads this table at fixed indexes. The static block sizes it to 19 and then writes
	 * literals into slots 1, 2, 5, 6, 8, 10, 16 and 17.
	 */
	private static final String[] TEXTS;

	public void setCount(int count) {
		this.count = count;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	private Object source;
	private String name;

	/** What the step works on (the item being extended), or null. */
	public Object getSource() {
		return source;
	}

	public void setSource(Object source) {
		this.source = source;
	}

	/** The name of what the step works on, or null. */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getKind() {
		// Fixed kind code for this event type.
		return 1;
	}

	@Override
	public String describe() {
		String temp = "";
		int n = BaseSolver.getMode();
		temp += new Messages(TEXTS[12]).toString();
		temp += "";
		// Cases fall through while BaseSolver.getMode() returns 0. With mode 0, a DETECT phase
		// appends TEXTS[1], TEXTS[6] and TEXTS[16]; with any other mode it appends only TEXTS[1].
		// Unmapped phases map to 0 and add nothing.
		switch (getPhaseOrdinals()[this.mode.ordinal()]) {
		case 1:
			temp += new Messages(TEXTS[1]).toString();
			if (n != 0) {
				break;
			}
		case 2:
			temp += new Messages(TEXTS[6]).toString();
			if (n != 0) {
				break;
			}
		case 3:
			temp += new Messages(TEXTS[16]).toString();
			break;
		default:
			break;
		}
		String message = null;
		// ABORT and PENDING map to 5 and 4, which have no case, so message stays null and describe
		// returns null.
		switch (getStatusOrdinals()[this.status.ordinal()]) {
		case 1:
			message = temp + new Messages(TEXTS[8]).toString();
			// Ratio and count are appended only when both are nonzero; a ratio of 0.5 formatted
			// with "%.2f" prints as 0.50.
			if (this.ratio != 0.0D && this.count != 0) {
				message = message + TEXTS[4];
				message = message + TEXTS[7] + String.format(TEXTS[10], new Object[] { Double.valueOf(this.ratio) }) + TEXTS[0]
						+ this.count + TEXTS[13];
			}
			if (this.strength > 0.0D) {
				// The cast truncates, so a strength of 2.7 prints as 2.
				message = message + TEXTS[3] + (int) this.strength + TEXTS[14];
			}
			break;
		case 2:
			message = temp + new Messages(TEXTS[17]).toString() + TEXTS[9];
			message = message + TEXTS[18] + String.format(TEXTS[2], new Object[] { Double.valueOf(this.ratio) }) + TEXTS[15]
					+ this.count + TEXTS[11];
			break;
		case 3:
			message = temp + new Messages(TEXTS[5]).toString() + "";
			break;
		}
		return message;
	}

	static {
		String[] strings = new String[19];
		// Every slot starts non-null, so concatenating an unwritten slot never adds the text null.
		java.util.Arrays.fill(strings, "");
		int counter = 0;
		String encrypted = "";
		int encryptedLength = "".length();
		char segmentLength = '\007';
		int offset = -1;
		int key = 17;
		boolean lastPart = false;
		while (encryptedLength > 0) {
			offset++;
			String encryptedSegment = encrypted.substring(offset, offset + segmentLength);
			char[] chars = encryptedSegment.toCharArray();
			int i = 0;
			// each segment is decoded at least once, even when it is a single char
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 45;
					break;
				case 1:
					mask = 121;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 11;
					break;
				}
				// Each char is XORed with key XOR a mask chosen by its position modulo 7, so the
				// masks repeat every seven chars.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			String value = new String(chars).intern();
			strings[(counter++)] = value;
			offset += segmentLength;
			if (offset < encryptedLength) {
				// While data remains, the char right after a segment gives the length of the next
				// segment.
				segmentLength = encrypted.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			// switch over to the second encoded block
			encrypted = "";
			encryptedLength = "".length();
			segmentLength = '\u0018';
			offset = -1;
			key = 28;
			lastPart = true;
		}
		TEXTS = strings;
		// These literal assignments replace whatever the loop stored in those slots.
		TEXTS[1] = "DETECT";
		TEXTS[2] = "%.2f";
		TEXTS[5] = "DONE_FAIL";
		TEXTS[6] = "PROPAG";
		TEXTS[8] = "ONGOING";
		TEXTS[10] = "%.2f";
		TEXTS[16] = "TEXTURING";
		TEXTS[17] = "DONE_SUCCESS";
	}

	/**
	 * Maps each Phase ordinal to a switch case number, or to zero for constants without a case.
	 * The table is built on first use and published through the volatile field, so concurrent
	 * first calls may each build one, all with equal contents. A NoSuchFieldError for one constant
	 * leaves that slot at zero instead of failing the whole table.
	 */
	static int[] getPhaseOrdinals() {
		try
		{
			int[] cached = phaseOrdinals;
			if (cached != null) {
				return cached;
			}
		}
		catch (NoSuchFieldError err)
		{
			throw asError(err);
		}
		int[] phaseOrdinals = new int[Phase.values().length];
		try {
			phaseOrdinals[Phase.DETECT.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			phaseOrdinals[Phase.PROPAG.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			phaseOrdinals[Phase.TEXTURING.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		StepStatusText.phaseOrdinals = phaseOrdinals;

		return phaseOrdinals;
	}

	/**
	 * Same scheme for ScanStatus, where ONGOING, DONE_SUCCESS and DONE_FAIL get the cases that
	 * describe handles.
	 */
	static int[] getStatusOrdinals() {
		try
		{
			int[] cached = statusOrdinals;
			if (cached != null) {
				return cached;
			}
		}
		catch (NoSuchFieldError err)
		{
			throw asError(err);
		}
		int[] statusOrdinals = new int[ScanStatus.values().length];
		try {
			statusOrdinals[ScanStatus.ABORT.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			statusOrdinals[ScanStatus.DONE_FAIL.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			statusOrdinals[ScanStatus.DONE_SUCCESS.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			statusOrdinals[ScanStatus.ONGOING.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			statusOrdinals[ScanStatus.PENDING.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
		StepStatusText.statusOrdinals = statusOrdinals;
		return statusOrdinals;
	}

	/**
	 * Returns the error unchanged so that the caller throws it.
	 */
	private static NoSuchFieldError asError(NoSuchFieldError err) {
		return err;
	}
}
