/*
 * Static helpers that inspect the running JVM and the host's process list. isProcessRunning picks
 * a listing command from the operating-system name, and processOutputContains runs that command
 * and scans its output. Command words and log messages come from a string table built in the
 * static initializer, with several entries assigned directly.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

public class ProcessUtils {
	/**
	 * When the runtime name has the form "1234@host", the part before the at sign gives 1234. An
	 * empty name gives 0, and so does a parse failure, after it is logged.
	 */
	public static long getProcessId() {
		String pid = ManagementFactory.getRuntimeMXBean().getName();
		if (pid != null && pid.length() > 0) {
			try {
				return Long.parseLong(pid.split("@")[0]);
			}
			catch(Exception e) {
				Log.logger.error(strings[13] + pid);
			}
		}
		return 0L;
	}

	/**
	 * An OS name containing "win" runs tasklist filtered on "PID eq " plus the argument. One
	 * containing "nux" or "mac" runs ps listing terminal, PID and command. Any other system, or a
	 * set flag, ends in the error log and false.
	 */
	public static boolean isProcessRunning(String procName) {
		boolean buildFlag = BuildFlags.isEnabled();
		String OS = System.getProperty(strings[6]).toLowerCase();
		String[] list = { strings[4], strings[8], strings[16] };
		String[] cmd = null;
		// when the flag is set no listing command is run
		if (OS.indexOf(strings[5]) >= 0) {
			cmd = new String[] { strings[10], strings[3], strings[15] + procName + "" };
			if (!buildFlag)
				return processOutputContains(procName, cmd);
		}
		if (OS.indexOf(strings[17]) >= 0 || OS.indexOf(strings[2]) >= 0) {
			cmd = new String[] { strings[0], strings[1], strings[7] };
			if (!buildFlag)
				return processOutputContains(procName, cmd);
		}
		Log.logger.error(strings[14], procName);
		return false;
	}

	/**
	 * Stops at the first output line that holds the name with a space on each side, so for "1234"
	 * the line "pts/0 1234 java" matches. A start failure or a read error is logged and gives
	 * false.
	 */
	private static boolean processOutputContains(String procName, String[] cmd) {
		Log.logger.debug(strings[12], String.join(" ", cmd));
		ProcessBuilder pb = new ProcessBuilder(cmd);

		Process prc = null;
		try {
			prc = pb.start();
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}

		BufferedReader br = null;

		try {
			br = new BufferedReader(new InputStreamReader(prc.getInputStream()));
			String line = null;

			while ((line = br.readLine()) != null) {
				if (line.contains(" " + procName + " "))
					return true;
			}
			return false;
		} catch (Exception e) {
			Log.logger.warn(strings[9] + String.join(" ", cmd));
			Log.logger.warn(Log.stackTrace(e));
		}
		return false;
	}

	public static int getThreadCount() {
		// Leaves two processors free but never returns less than one: 8 processors give 6, while 2
		// or 1 give 1.
		return Math.max(Runtime.getRuntime().availableProcessors() - 2, 1);
	}

	private ProcessUtils() {
		// Throwing here stops the class from being instantiated, even through reflection.
		throw new IllegalStateException(strings[11]);
	}
	private static final String[] strings;
	// Decodes the packed string table: two packed parts, each a run of length-prefixed chunks.
	static {
		String[] values = new String[18];
		java.util.Arrays.fill(values, "");
		int strings_index = 0;
		String packed = "";
		int packed_length = packed.length();
		int outer_key = 2;
		int outer_pos = -1;
		int seed = 60;
		boolean last_part = false;
		while (packed_length > 0) {
			outer_pos++;
			char[] chunk_chars = packed.substring(outer_pos, outer_pos + outer_key).toCharArray();
			for (int chunk_pos = 0; chunk_pos < chunk_chars.length; chunk_pos++) {
				int key_mask;
				switch (chunk_pos % 7) {
				case 0:
					key_mask = 62;
					break;
				case 1:
					key_mask = 99;
					break;
				case 2:
					key_mask = 9;
					break;
				case 3:
					key_mask = 34;
					break;
				case 4:
					key_mask = 26;
					break;
				case 5:
					key_mask = 21;
					break;
				default:
					key_mask = 116;
				}
				chunk_chars[chunk_pos] = (char) (chunk_chars[chunk_pos] ^ (seed ^ key_mask));
			}
			values[strings_index++] = (new String(chunk_chars)).intern();
			outer_pos += outer_key;
			if (outer_pos < packed_length) {
				outer_key = packed.charAt(outer_pos);
				continue;
			}
			if (last_part)
				break;
			last_part = true;
			packed = "";
			packed_length = packed.length();
			outer_key = 6;
			outer_pos = -1;
			seed = 48;
		}
		// These run after decoding, so they replace whatever was decoded at those indexes.
		strings = values;
		strings[0] = "ps";
		strings[1] = "-eo";
		strings[2] = "mac";
		strings[3] = "/FI";
		strings[5] = "win";
		strings[6] = "os.name";
		strings[7] = "tty,pid,comm";
		strings[10] = "tasklist";
		strings[15] = "PID eq ";
		strings[17] = "nux";
	}
}
