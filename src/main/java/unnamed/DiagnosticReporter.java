/*
 * Writes a diagnostic report into a log file attached under the registry item's path for the
 * current session and project. The report covers build info, heap and JVM memory figures, a set of
 * system properties and the JAVA_HOME variable, verbose-mode lines, the resolved data file, the
 * registry selection and the project session's fields. All labels and property keys come from a
 * static string table that is built once when the class loads. captureIpConfig runs an external
 * command whose output goes to a file, then pulls chosen sections out of that file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

public class DiagnosticReporter {
	/**
	 * Holds only static members, so no instances are made.
	 */
	private DiagnosticReporter() {
	}

	/**
	 * Returns the path Log.attach gives back, or FileUtil.defaultPath if an exception is thrown
	 * before attach completes; exceptions after that point are logged and the attached path is
	 * still returned.
	 */
	public static Path writeDiagnosticReport(ProjectRegistry registry, Session session, ProjectSession projectSession,
			Level level) {
		Path logFile = FileUtil.defaultPath;
		// Runs outside the try block, so a failure here or in the BuildInfo calls below propagates
		// to the caller instead of being logged.
		Path location = registry.createItem(session.getRootName(), projectSession).getPath();
		String toolSummary = BuildInfo.getSummary();
		String version = BuildInfo.getVersion();
		String buildStamp = BuildInfo.getBlank();
		try {
			Date now = new Date();
			String timestamp = new SimpleDateFormat(strings[15]).format(now).replace("", "").replace("", "");
			// Output before this point goes wherever Log.logger already pointed; each info line
			// after it goes to the attached file at the chosen level.
			logFile = Log.attach(location.resolve(strings[64]), level);
			Log.logger.info(strings[45]);
			Log.logger.info(strings[36] + timestamp);
			Log.logger.info(strings[18] + toolSummary + strings[50] + version);
			Log.logger.info(strings[31] + buildStamp);
			Log.logger.info(strings[6]);
			Log.logger.info(strings[39]);
			long heapUsedMb = MemoryGuard.getUsed();
			String readableHeapUsed = MemoryGuard.format(heapUsedMb);
			Log.logger.info(strings[86] + readableHeapUsed + strings[19]);
			long heapMaxReportedMb = MemoryGuard.getCommitted();
			String readableHeapMax = MemoryGuard.format(heapMaxReportedMb);
			Log.logger.info(strings[5] + readableHeapMax + strings[83]);
			String runtimeStats = strings[71];
			// Divides by 1024*1024 using long arithmetic to report whole megabytes, so 536870912
			// free bytes prints as 512.
			runtimeStats += strings[74] + (Runtime.getRuntime().freeMemory() / (1024 * 1024L));
			long maxMemory = Runtime.getRuntime().maxMemory();
			// The JVM reports Long.MAX_VALUE when it has no heap limit, so a fixed label is
			// printed instead of a meaningless megabyte figure.
			runtimeStats += strings[80] + ((maxMemory == Long.MAX_VALUE) ? strings[37] : (maxMemory / (1024 * 1024L)));
			runtimeStats += strings[76] + (Runtime.getRuntime().totalMemory() / (1024 * 1024L));
			Log.logger.info(runtimeStats);
			Log.logger.info(strings[40]);
			Log.logger.info(strings[49]);
			Log.logger.info(strings[90]
					+ System.getProperty(strings[88]));
			Log.logger.info(strings[57]
					+ System.getProperty(strings[82]));

			Log.logger.info(strings[29]
					+ System.getProperty(strings[53]));

			Log.logger.info(strings[93]
					+ System.getProperty(strings[60]));

			Log.logger.info(strings[7]
					+ System.getProperty(strings[35]));

			Log.logger.info(strings[55]
					+ System.getProperty(strings[68]));

			Log.logger.info(strings[33]
					+ System.getProperty(strings[73]));

			Log.logger.info(strings[59]
					+ System.getProperty(strings[12]));

			Log.logger.info(strings[84]
					+ System.getProperty(strings[23]));

			Log.logger.info(strings[46]
					+ System.getProperty(strings[87]));

			// Reads an environment variable instead of a system property; if it is unset, getenv
			// returns null and the text "null" is concatenated.
			Log.logger.info(strings[51]
					+ System.getenv(strings[65]));

			Log.logger.info(strings[94]
					+ session.getRootName());

			Log.logger.info(strings[40]);
			Log.logger.info(strings[70]);
			Log.logger.info(strings[97]
					+ System.getProperty(strings[91]));
			Log.logger.info(strings[8]
					+ System.getProperty(strings[62]));
			Log.logger.info(strings[89]
					+ System.getProperty(strings[66]));
			Log.logger.info(strings[2]
					+ System.getProperty(strings[21]));
			Log.logger.info(strings[10]
					+ System.getProperty(strings[13]));
			Log.logger.info(strings[24]
					+ System.getProperty(strings[38]));
			Log.logger.info(strings[32]
					+ System.getProperty(strings[56]));
			Log.logger.info(strings[43]
					+ System.getProperty(strings[26]));
			Log.logger.info(strings[92]
					+ System.getProperty(strings[22]));
			Log.logger.info(strings[77]
					+ System.getProperty(strings[27]));

			if (false) {
				String ipConfig = captureIpConfig();
				Log.logger.info(strings[40]);
				Log.logger.info(strings[72]);
				Log.logger.info(strings[81]);
				Log.logger.info(ipConfig);
				Log.logger.info(strings[40]);
			}
			if (session.isVerbose()) {
				Log.logger.info(strings[40]);
				Log.logger.info(strings[96]);
				Log.logger.info(strings[95]);
				Log.logger.info(strings[0]);
			}
			// The data file is resolved from the session's data directory and the registry's
			// lookup for this project session.
			File dataFile = BuildFlags.resolve(session.getDataDir(), registry.resolve(projectSession));
			Log.logger.info(strings[40]);
			Log.logger.info(strings[42]);
			Log.logger.info(strings[44]
					+ dataFile.getAbsolutePath());
			// The prefix for the registry line is chosen by the registry's selected flag.
			String selectedPrefix = registry.getSelected() ? strings[11] : strings[1];
			Log.logger.info(selectedPrefix
					+ registry.getFileName() + strings[28] + registry.getPrefix() + "");
			// With no project session, one fallback line replaces the ten field lines.
			if (projectSession != null) {
				Log.logger.info(strings[67]
						+ projectSession.getName());
				Log.logger.info(strings[9]
						+ projectSession.getDescription());
				Log.logger.info(strings[58]
						+ projectSession.getOwner());
				Log.logger.info(strings[78]
						+ projectSession.getVersion());
				Log.logger.info(strings[75]
						+ projectSession.getCreated());
				Log.logger.info(strings[54]
						+ projectSession.getUpdated());
				Log.logger.info(strings[48]
						+ projectSession.getSource());
				Log.logger.info(strings[4]
						+ projectSession.getTarget());
				Log.logger.info(strings[3]
						+ projectSession.getLicense());
				Log.logger.info(strings[30]
						+ projectSession.getPlatform());
			} else {
				Log.logger.info(strings[25]);
			}
			Log.logger.info(strings[40]);
			Log.logger.info(strings[20]);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
		return logFile;
	}

	/**
	 * Returns the extracted text, or an empty string if no section header is found, or null if the
	 * command cannot start, is interrupted, or the output file cannot be read.
	 */
	public static String captureIpConfig() {
		String result = "";
		String outputFilePath = strings[61];
		try {
			ProcessBuilder pb = new ProcessBuilder(strings[63], strings[14], strings[69], strings[16], outputFilePath);
			System.out.println(strings[17]);
			// Waits for the process to exit so its output file is complete before it is read
			// below.
			pb.start().waitFor();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers further up still see the interruption.
			Thread.currentThread().interrupt();
			return null;
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
		try (BufferedReader reader = new BufferedReader(new FileReader(outputFilePath))) {
			System.out.println(String.format(strings[85], outputFilePath));
			String line;
			while ((line = reader.readLine()) != null) {
				// A match keeps the header line and the line after it, then copies the following
				// lines until one starts with the end marker; that marker line is consumed but not
				// kept.
				if (line.trim().startsWith(strings[34])) {
					result += line + "\n";
					result += reader.readLine() + "\n";
					// the line after the section header pair is skipped
					reader.readLine();
					String nextLine;
					while ((nextLine = reader.readLine()) != null
							&& !nextLine.trim().startsWith(strings[52])) {
						// Lines that start with either of two excluded prefixes are dropped from
						// the section.
						if (!nextLine.trim().startsWith(strings[47])
								&& !nextLine.trim().startsWith(strings[79])) {
							result += nextLine + "\n";
						}
					}
					System.out.println(strings[41]);
				}
			}
			return result;
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
	}

	/**
	 * Shared lookup table; every method here reads it only by index.
	 */
	private static final String[] strings;

	// Decodes the packed string table in two parts, each with its own key.
	static {
		// Each slot starts non-null, so indexes that are never assigned still concatenate without
		// adding "null".
		String[] array = new String[98];
		java.util.Arrays.fill(array, "");
		int arrayPos = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = 'I';
		int wordStart = -1;
		int partKey = 68;
		boolean secondPart = false;
		// Each word is XORed character by character, using the part key combined with one of seven
		// position keys picked by index modulo 7.
		for (; packedLength > 0;) {
			++wordStart;
			char[] encodedChars = packed.substring(wordStart, wordStart + partLength).toCharArray();
			int p = 0;
			do {
				int key;
				switch (p % 7) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 117;
					break;
				case 4:
					key = 102;
					break;
				case 5:
					key = 95;
					break;
				default:
					key = 83;
					break;
				}
				encodedChars[p] = (char) (encodedChars[p] ^ (partKey ^ key));
				p++;
			} while (p < encodedChars.length);
			// arrayPos keeps counting across both parts, so words from the second part fill the
			// slots right after those from the first.
			array[arrayPos++] = new String(encodedChars).intern();
			// The character after each word holds the next word's length; the increment at the top
			// of the loop steps past it.
			if ((wordStart += partLength) < packedLength) {
				partLength = packed.charAt(wordStart);
				continue;
			}
			// Once the second part is finished, decoding stops; otherwise the loop restarts on the
			// second part with its own first length and key.
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			partLength = 'W';
			wordStart = -1;
			partKey = 18;
			secondPart = true;
		}
		// Publishes the same array reference, so the fixed entries written below are also visible
		// through strings.
		strings = array;
		// These direct assignments supply the system property keys, the date pattern, the log file
		// name and the environment variable name used above.
		array[12] = "user.home";
		array[13] = "java.vm.version";
		array[15] = "yyyy-MM-dd HH:mm:ss";
		array[21] = "java.vm.name";
		array[22] = "file.separator";
		array[23] = "user.dir";
		array[26] = "user.country";
		array[27] = "path.separator";
		array[35] = "os.version";
		array[38] = "java.runtime.version";
		array[53] = "java.home";
		array[56] = "user.language";
		array[60] = "os.name";
		array[62] = "java.library.path";
		array[64] = "diagnostic.log";
		array[65] = "JAVA_HOME";
		array[66] = "java.io.tmpdir";
		array[68] = "os.arch";
		array[73] = "user.name";
		array[82] = "java.vendor";
		array[87] = "file.encoding";
		array[88] = "java.version";
		array[91] = "java.class.path";
	}
}
