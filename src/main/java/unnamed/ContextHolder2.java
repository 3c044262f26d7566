/*
 * Wraps a non-null Transforms as a RefreshEvent and ties construction to two static counters.
 * getInitFlag is 16 while initCount is zero and 0 otherwise. Each constructor call that sees flag
 * 0 adds one to Counter's count.
 */
package unnamed;

import annotations.NonNull;

import java.util.Objects;

public class ContextHolder2 extends RefreshEvent {
	
	private final @NonNull Transforms context;
	private static int initCount;
	private static final String message;

	static {
		if (getInitFlag() == 0)
			setInitCount(49);
		// XOR-masked message text
		char[] chars = "".toCharArray();
		int pos = 0;
		while (pos < chars.length) {
			int key;
			switch (pos % 7) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 65;
					break;
				case 4:
					key = 70;
					break;
				case 5:
					key = 92;
					break;
				default:
					key = 106;
					break;
			}
			// Each char is XORed with 125 combined with a key picked by its position modulo 7, so
			// the seven keys repeat in a cycle.
			chars[pos] = (char) (chars[pos] ^ (125 ^ key));
			pos++;
		}
		message = new String(chars).intern();
	}

	public ContextHolder2(@NonNull Transforms context) {
		final int initFlag = getInitFlag();
		// message becomes the text of the NullPointerException thrown when context is null.
		this.context = Objects.requireNonNull(context, message);
		if (initFlag == 0) {
			int count = Counter.getCount();
			Counter.setCount(count+1);
		}
	}
	
	public @NonNull Transforms getContext() {
		return context;
	}

	public static void setInitCount(int count) {
		initCount = count;
	}
	
	public static int getInitCount() {
		return initCount;
	}

	/**
	 * For example, after setInitCount(49) this returns 0, and with a count of 0 it returns 16.
	 */
	public static int getInitFlag() {
		if (getInitCount() == 0) {
			return 16;
		}
		return 0;
	}

}
