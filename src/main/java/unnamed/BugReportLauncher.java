/*
 * Builds a diagnostic report from the current project session, build info and the shared status,
 * then opens it as a mailto URI through java.awt.Desktop. All label text comes from a static
 * string table that the static initializer fills before any method can run, with a few entries set
 * directly. sendReport gathers the text, and openBrowser encodes it with urlEncode and launches
 * the URI. isUsable is a separate check on a Transforms value.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class BugReportLauncher {
	/**
	 * Shared by all instances. The static initializer sets it to Status.UNDEFINED, and sendReport
	 * reads its code.
	 */
	private static Status status;

	public static Status getStatus() {
		return status;
	}

	public static final String reportBaseUrl;

	private static String userName;

	private static String userEmail;

	private Session settings = null;

	public BugReportLauncher(Session configs) {
		this.settings = configs;
		this.helper = new PropertyStore();
	}

	/**
	 * Returns false for null and true for an identity value. Otherwise it returns true only when
	 * the catalog lookup with false as its second argument gives a non-null result.
	 */
	public static boolean isUsable(Transforms libraries) {
		if (libraries == null)
			return false;
		if (libraries.isIdentity())
			return true;
		if (Catalog.find(libraries, false) != null)
			return true;
		return false;
	}

	/**
	 * Appends labelled lines from the project session, the build info, the settings directory and
	 * the status code. Any exception on the way, including one from launching the URI, is logged
	 * and gives false.
	 */
	private boolean sendReport() {
		ProjectSession projectSession = Session2.current().getAs(ProjectSession.class);
		String emailAddress = projectSession.getKey();
		String category = strings[19];
		try {
			String text = "";

			text += strings[15] + projectSession.getId() + strings[23] + "\n";
			text += strings[9] + BuildInfo.getSummary() + strings[7] + BuildInfo.getVersion() + "\n";

			text += "\n";

			text += strings[0];
			text += strings[13] + projectSession.getEdition() + "\n";
			text += strings[14] + projectSession.getBuild(true) + "\n";
			text += strings[18] + projectSession.getChannel() + "\n";
			text += strings[16] + projectSession.getRegion() + "\n";
			text += strings[20] + projectSession.getSeat() + "\n";
			text += strings[24] + projectSession.getLicense() + "\n";
			text += strings[21] + projectSession.getId() + strings[17] + projectSession.getExpiry() + "\n";
			text += strings[3] + projectSession.getDescription() + strings[6] + projectSession.getVersion() + "\n";
			text += strings[12] + settings.getDirectory() + "\n";

			text += strings[4] + status.getCode() + "\n";
			text += strings[22];

			text += "\n";

			text += strings[10];

			text += "\n";

			// the result of opening the browser is not reported back
			return openBrowser(emailAddress, category, text);

		} catch (Exception e) {
			Log.logger.error(strings[1] + e.getMessage());
		}

		return false;
	}

	private static final String urlEncode(String value) {
		try {
			// URLEncoder turns spaces into plus signs, which a mailto body would not read as
			// spaces. So "a b" becomes "a+b" and then "a%20b", while a literal plus is already
			// "%2B" and is left alone.
			return URLEncoder.encode(value, strings[2]).replace("+", strings[5]);
		} catch (UnsupportedEncodingException ueex) {
			throw new RuntimeException(ueex);
		}
	}

	/**
	 * Returns false without launching anything when the desktop API or its BROWSE action is
	 * unavailable. The recipient goes into the URI unencoded, so characters that are invalid in a
	 * URI make the URI constructor throw.
	 */
	public static boolean openBrowser(String emailAddress, String category, String details) throws IOException, URISyntaxException {

		String recipient = emailAddress;
		String subject = urlEncode(category);
		String body = urlEncode(details);

		String mailto = String.format(strings[8], recipient, subject, body);


		Desktop desktop = null;

		if (Desktop.isDesktopSupported())
			desktop = Desktop.getDesktop();

		if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE))
			return false;

		Desktop.getDesktop().browse(new URI(mailto));

		return true;
	}

	public PropertyStore helper;
	private static final String[] strings;
	// Decodes the packed string table: two packed parts, each a run of length-prefixed chunks.
	static {
		// Unset entries stay empty strings rather than null. Each chunk's length is stored in the
		// character just before it, which the pre-increment skips. Each character is XORed with
		// the seed combined with a mask chosen by its position modulo 7.
		String[] values = new String[25];
		java.util.Arrays.fill(values, "");
		int strings_index = 0;
		String packed = "";
		int packed_length = packed.length();
		int outer_key = 54;
		int outer_pos = -1;
		int seed = 30;
		boolean last_part = false;
		while (packed_length > 0) {
			outer_pos++;
			char[] chunk_chars = packed.substring(outer_pos, outer_pos + outer_key).toCharArray();
			for (int chunk_pos = 0; chunk_pos < chunk_chars.length; chunk_pos++) {
				int key_mask;
				switch (chunk_pos % 7) {
				case 0:
					key_mask = 104;
					break;
				case 1:
					key_mask = 81;
					break;
				case 2:
					key_mask = 42;
					break;
				case 3:
					key_mask = 86;
					break;
				case 4:
					key_mask = 26;
					break;
				case 5:
					key_mask = 112;
					break;
				default:
					key_mask = 111;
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
			outer_key = 2;
			outer_pos = -1;
			seed = 26;
		}
		// The fixed entries are assigned after decoding, so they replace whatever was decoded at
		// those indexes. reportBaseUrl reads index 11 only once the table is complete.
		strings = values;
		values[2] = "UTF-8";
		values[5] = "%20";
		values[8] = "mailto:%s?subject=%s&body=%s";
		reportBaseUrl = strings[11];

		userName = "";
		userEmail = "";
		status = Status.UNDEFINED;
	}
}
