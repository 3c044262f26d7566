/*
 * Runs an external command line of four strings taken from the COMMANDS table and returns the
 * second whitespace-separated token of its standard output. Closing the process input first gives
 * the child end-of-file if it reads stdin. Any failure, including an exec error or output with
 * fewer than two tokens, is logged and yields null, so callers must handle a null result.
 */
package unnamed;

import java.io.IOException;
import java.util.Scanner;

public class ProcessOutputReader {
	public static String runCommand() throws IOException {
		String output = (String) null;

		try {
			Runtime rt = Runtime.getRuntime();
			Process pr = rt.exec(new String[] { COMMANDS[0], COMMANDS[1], COMMANDS[2], COMMANDS[3] });
			pr.getOutputStream().close();
			Scanner sc = new Scanner(pr.getInputStream());
			// The first token is discarded; if the output runs out, Scanner.next throws
			// NoSuchElementException, which the catch turns into a null result.
			sc.next();
			output = sc.next();
			sc.close();
		} catch (Exception e) {
			Log.logger.error(e);
		}

		return output;
	}

	// decodes the packed string table
	static {
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 4;
		int key = 67;
		int pos = -1;
		boolean lastPart = false;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 91;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 55;
					break;
				case 5:
					mask = 92;
					break;
				default:
					mask = 105;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// second block, decoded with another key
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 3;
			key = 88;
			pos = -1;
		}

		COMMANDS = decoded;
	}

	private static final String[] COMMANDS;
}
