/*
 * Appends records to a per-project log file in the session's output directory, named from the
 * registry id, project name, a file label and the ".log" suffix. Both public methods funnel into
 * writeEntry, which creates the directory if needed and delegates to appendLine; any failure is
 * logged and reported as false rather than thrown. A call with null fids starts a new line with
 * date, registry name, project, mode and file, while a call with fids appends four values after a
 * leading separator, so they land on the line begun by the last null-fids call.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class RunLogWriter {

	private RunLogWriter() {
	}

	public static boolean writeLog(Session session, String text, long[] fids) {
		return writeEntry(session, fids, null, text);
	}

	public static boolean writeLogFor(Session session, ProjectSession projectSession, long[] fids) {
		// A null project session or one with an empty path writes nothing and returns false.
		if (projectSession == null) return false;
		if (projectSession.getPath().equals("")) return false;

		Date date = projectSession.getLastUpdate();
		String file = projectSession.getFileName();
		// This compares references, so the name derived from the path is used only when
		// getFileName returns that exact string instance.
		if (file == STRINGS[3]) file = FileUtil.toFileName(projectSession.getPath()).toString();
		return writeEntry(session, fids, date, file);
	}

	private static boolean writeEntry(Session session, long[] fids, Date date, String file) {
		ProjectRegistry myReg = session.getItemRegistry();
		String outPath = session.getOutputDirectory();
		File path = new File(outPath);
		String fileName = myReg.getId() + "" + session.getProjectName() + "" + file + STRINGS[2];
		File logFile = new File(outPath, fileName);
		Log.logger.debug(String.format(STRINGS[4], logFile.getAbsolutePath()));
		if (!ensureDirectory(path) || !appendLine(session, date, file, fids, logFile, myReg, session.getProjectName())) {
			Log.logger.error(String.format(STRINGS[0], logFile.getAbsolutePath()));
			return false;
		}
		return true;
	}

	private static boolean ensureDirectory(File path) {
		return !path.exists() && !path.mkdirs() ? false : true;
	}

	private static boolean appendLine(Session session, Date date, String file, long[] fids, File logFile, ProjectRegistry myReg, String projectName) {
		String dateFormatted = DateFormatter.currentDate();
		String[] headerStrings = StringTable.getStrings();

		String sep = ";";

		boolean headerGiven = fids != null;
		// A non-null fids must hold at least four values, or the indexing throws outside the try
		// block.
		String fixedRatios = headerGiven ? String.format(STRINGS[1], (Object) fids[0], (Object) fids[1], (Object) fids[2], (Object) fids[3]) : "";
		String line = !headerGiven ? dateFormatted + sep + myReg.getName() + sep + projectName + sep
				+ (session.getSettings() != null ? session.getSettings().getModeName() : EdfMode.UNDEFINED.getLabel()) + sep + file
				: sep + dateFormatted + sep + fixedRatios;

		// FileWriter opens in append mode, and try-with-resources closes the writer on exit, which
		// flushes the buffered line.
		try (PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile.getAbsolutePath(), true)))) {
			if (!headerGiven) {
				// The newline ends the previous record, so each new record starts on a fresh line
				// and the file never ends with a newline.
				pw.println("");
			}

			pw.print(line);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// decodes the packed string table
	static {
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 28;
		int key = 30;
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
					mask = 31;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 98;
					break;
				case 4:
					mask = 48;
					break;
				case 5:
					mask = 107;
					break;
				default:
					mask = 67;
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
			chunkLength = 9;
			key = 67;
			pos = -1;
		}

		STRINGS = decoded;
		decoded[1] = "%d;%d;%d;%d";
		decoded[2] = ".log";
	}

	private static final String[] STRINGS;
}
