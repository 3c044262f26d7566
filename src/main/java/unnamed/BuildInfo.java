/*
 * Keeps build metadata in static fields that callers read through the getters. The static
 * initializer runs first. It fills a 33-entry string table, derives the app name, tag, header and
 * output path, and sets the default version and summary. Later, readManifest or describe overwrite
 * version, summary and build, so whichever runs last wins. Only readManifest sets the manifest
 * dump.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/** BuildInfo class. Holds the build information as static state.
 */
public class BuildInfo {
	public static final String header;
	public static final String appName;
	public static final Path outputPath;
	private static final String tag;
	private static final String emptyValue = ""; //$NON-NLS-1$
	private static String version;
	private static String summary;
	private static String build = emptyValue;
	/**
	 * Stays null unless readManifest finds the section, so callers of getManifestDump must handle
	 * null.
	 */
	private static String manifestDump = null;
	public static final boolean enabled = true;

	public static String getManifestDump() {
		return manifestDump;
	}

	public static String getLabel() {
		return strings[29];
	}

	public static String getBlank() {
		return emptyValue;
	}

	public static String getVersion() { return version; }
	public static String getSummary() { return summary; }
	/** The build: the source revision (or revision number) the program was built from. */
	public static String getBuild() { return build; }

	private BuildInfo() { } // purely a static thing

	public static void readManifest(Manifest mf) {
		System.out.println(strings[1]);

		// Only this one named section is read; without it, version and summary keep their earlier
		// values.
		Attributes datas = mf.getEntries().get(strings[23]);
		String jreVer = strings[21];
		String jreHome = emptyValue;
		String revision = null;

		if(datas != null) {

			List<String> fields = new ArrayList<>(datas.size());

			for(Map.Entry<Object, Object> entry : datas.entrySet()) {
				String key = entry.getKey().toString();
				String value = entry.getValue().toString();

				// Every attribute goes into the dump as key, separator and value, e.g. "Version:
				// 1.2"; four recognised keys are also copied into fields below.
				fields.add(key + strings[4] + value);

				// handles some fields
				if(key.equals(strings[16])) {
					version = value;
				} else if(key.equals(strings[12])) {
					jreHome = value;
				} else if(key.equals(strings[28])) {
					jreVer = value;
				} else if(key.equals(strings[27])) {
					revision = value;
				}
			}

			// makes a sorted dump.
			fields.sort((a, b) -> a.compareTo(b));
			manifestDump = String.join("\n", fields); //no regex

			// When the Java version or home attributes are absent, their places fall back to a
			// table default and to empty.
			summary = String.format(strings[19], jreVer, jreHome);

		}

		// An absent or empty revision leaves build and the summary suffix unchanged.
		if(revision != null && !revision.equals(emptyValue)) {
			summary = String.format(strings[18], summary, revision);
			build = revision;
		}
	}

	public static void describe(Properties buildProps, Properties pomProps, Properties gitProps) {

		// A missing or non-numeric entry makes parseInt throw NumberFormatException before any
		// field is changed.
		int major = Integer.parseInt(pomProps.getProperty(strings[26], emptyValue));
		int minor = Integer.parseInt(pomProps.getProperty(strings[7], emptyValue));
		int incre = Integer.parseInt(pomProps.getProperty(strings[20], emptyValue));
		int revno = Integer.parseInt(gitProps.getProperty(strings[0], emptyValue));
		build = String.valueOf(revno);
		String revision = pomProps.getProperty(strings[11], emptyValue);

		summary = String.format(strings[24], major, minor, incre, revno);

		if(revision != null && !revision.equals(emptyValue)) {
			summary = String.format(strings[13], summary, revision);
		}

		SimpleDateFormat formatter = new SimpleDateFormat(strings[22]);
		Date thisDate = new Date();
		// The version becomes the current date in yyyy-MM-dd form, not a value from the
		// properties.
		version = formatter.format(thisDate);

		summary = summary + strings[3];
	}

	private static final String[] strings;

	static /*<clinit>*/
	{
		// Prefilling keeps every slot that is not set later non-null.
		String[] decoded = new String[33];
		java.util.Arrays.fill(decoded, "");
		int count = 0;

		String data = "";
		int dataLength = data.length();
		int partLength = 12;
		int pos = -1;
		int key = 37;
		boolean secondPart = false;

		// decodes the length-prefixed parts of two data blocks
		while(dataLength > 0) {
			// pos starts at -1, so this lands on the first char; on later passes it skips the
			// length char read at the end of the previous pass.
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();

			int j = 0;
			do {
				int mask;
				switch(j % 7) {
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 46;
						break;
					case 2:
						mask = 27;
						break;
					case 3:
						mask = 120;
						break;
					case 4:
						mask = 122;
						break;
					case 5:
						mask = 82;
						break;
					default:
						mask = 74;
						break;
				}
				// Each char is XORed with the block key combined with a mask picked by its
				// position modulo 7.
				chars[j] = (char)(chars[j] ^ (key ^ mask));
				j++;
			} while(j < chars.length);

			decoded[count++] = new String(chars).intern();

			// If data remains, the char right after the part gives the next part's length.
			if((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}

			// After the second block the loop ends; after the first, it restarts on the second
			// block with its own key and first part length.
			if(secondPart)
				break;

			data = "";
			dataLength = data.length();
			partLength = 8;
			pos = -1;
			key = 105;
			secondPart = true;
		}
		// These fixed entries come after decoding, so they override whatever was decoded at those
		// indices.
		decoded[0] = "revno";
		decoded[4] = ": ";
		decoded[7] = "minor";
		decoded[11] = "revision";
		decoded[12] = "Java-Home";
		decoded[13] = "%s %s";
		decoded[16] = "Version";
		decoded[18] = "%s %s";
		decoded[19] = "%s %s";
		decoded[20] = "incremental";
		decoded[22] = "yyyy-MM-dd";
		decoded[23] = "Build";
		decoded[24] = "%d.%d.%d.%d";
		decoded[26] = "major";
		decoded[27] = "Revision";
		decoded[28] = "Java-Version";

		strings = decoded;
		appName = strings[32];
		tag = strings[31];
		// The header ends with the current environment's id, and the output path places it under
		// the directory named by table entry 6.
		header = strings[17] + Environment.current.getId();
		outputPath = Paths.get(strings[6], header);
		version = strings[5];
		summary = strings[8];
	}
}
