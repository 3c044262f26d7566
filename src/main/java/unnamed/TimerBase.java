package unnamed;

import annotations.Nullable;

public class TimerBase {
	protected long startTime = System.currentTimeMillis();
	private static final String[] messages;
	private static String[] strings;

	// decodes the packed message table
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000e';
		TimerBase.setStrings(null);
		int offset = -1;
		while (packedLength > 0) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int charCount = chars.length;
			int pos = 0;
			// chunks of at most one character are decoded before the bounds check
			boolean checkBounds = charCount > 1;
			while (!checkBounds || pos < charCount) {
				int mask;
				switch (pos % 7) {
					case 0: {
						mask = 99;
						break;
					}
					case 1: {
						mask = 60;
						break;
					}
					case 2: {
						mask = 5;
						break;
					}
					case 3: {
						mask = 21;
						break;
					}
					case 4: {
						mask = 67;
						break;
					}
					case 5: {
						mask = 47;
						break;
					}
					default: {
						mask = 126;
					}
				}
				chars[pos] = (char) (chars[pos] ^ (90 ^ mask));
				pos++;
				checkBounds = true;
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		messages = decoded;
	}

	public long lap(@Nullable String message) {
		return lapAtLeast(message, 0L);
	}

	public long lapAtLeast(@Nullable String message, long threshold) {
		long now = System.currentTimeMillis();
		long elapsed = now - startTime;
		if (elapsed >= threshold) {
			logLap(elapsed, message);
		}
		return now;
	}

	public long getElapsed() {
		return System.currentTimeMillis() - startTime;
	}

	public long restart(@Nullable String message) {
		return restartTimer(message, 0L);
	}

	public long restartTimer(@Nullable String message, long threshold) {
		return startTime = lapAtLeast(message, threshold);
	}

	protected void logLap(long duration, @Nullable String message) {
		if (message == null) message = messages[0];
		Log.logger.warn(message + messages[1] + Log.formatDuration(duration));
	}

	public static void setStrings(String[] strings) {
		TimerBase.strings = strings;
	}

	public static String[] getStrings() {
		return strings;
	}
}
