package unnamed;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JToolTip;

public class YellowToolTip extends JToolTip {
	private static final long serialVersionUID = 1L;

	public YellowToolTip (JComponent target) {
		super ();
		setComponent (target);
		setBackground (Color.yellow);
	}

	private static String formatRow(String heading, String name, String value) {
		return new StringBuilder()
			.append(strings[45]).append(value)
			.append(strings[27]).append(heading)
			.append(strings[58]).append(name)
			.append(strings[47]).append(strings[28])
		.toString();
	}

	public static String buildReport(ProjectSession session) {
		StringBuilder html = new StringBuilder();
		html.append(strings[52]);
		html.append(strings[59]);
		html.append(strings[41]);
		html.append(strings[8]);
		html.append(strings[63]);
		html.append(strings[23]);
		html.append(strings[56]);
		html.append(strings[18]);
		html.append(strings[19]);
		html.append(strings[31]);
		html.append(strings[29]);
		html.append(strings[1]);
		html.append(strings[2]);
		html.append(strings[35]);

		html.append(formatRow(Messages2.get(strings[62]), "" + session.getSessionId() + strings[24] + session.getSessionKey(), strings[34]));
		html.append(formatRow(Messages2.get(strings[44]), session.getTitle(), strings[14]));
		html.append(formatRow(Messages2.get(strings[37]), String.valueOf(session.getFileCount()) + strings[36] + session.getFileSize(), strings[34]));
		html.append(formatRow(Messages2.get(strings[10]), ""+session.getStatus(), strings[54]));
		html.append(formatRow(strings[3], "" + session.getBuild() + strings[11] + session.getVersion() + strings[9], strings[34]));
		html.append(formatRow(strings[5], session.getStatusText(true), strings[54]));

		session.getConfigMap().forEach((key, val) -> {
			html.append(formatRow(strings[32]+key, val, strings[22]));
			html.append(strings[0]);
		});

		html.append(strings[12]);
		html.append(strings[39]);
		html.append(strings[21]);
		html.append(strings[46]);
		html.append(strings[38]);

		return html.toString();
	}
	public static String buildHead(String title) {
		int level = Level.level();
		String html = "";
		html += strings[42];
		html += strings[49];
		html += strings[6];
		html += strings[15];
		html += strings[4];
		html += strings[40];
		html += strings[57];
		html += strings[17];
		html += strings[13];
		html += strings[30];
		html += strings[61];
		html += strings[51];
		html += strings[7];
		html += strings[53];
		html += strings[33];
		html += strings[55];
		html += strings[25];
		html += strings[16];
		html += strings[26];
		html += strings[20];
		html += strings[48];
		html += strings[60];
		html += strings[50];
		html += strings[43];
		if (level != 0) {
			Counter.setCount(Counter.getCount()+1);
		}
		return html;
	}
	private static final String[] strings;
	// Decodes the packed string table: two parts of length-prefixed chunks, each chunk XOR-masked.
	static {
		String[] result = new String[64];
		java.util.Arrays.fill(result, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = '\u0005';
		int offset = -1;
		boolean lastPart = false;
		while (packedLength > 0) {
			int salt = lastPart ? 123 : 120;
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 12;
					break;
				case 1:
					mask = 84;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 101;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 70;
					break;
				default:
					mask = 63;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (salt ^ mask));
				pos++;
			} while (pos < chars.length);
			result[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0019';
			offset = -1;
			lastPart = true;
		}
		strings = result;
		result[12] = "</table></html>";
		result[27] = "\"><th>";
		result[45] = "<tr class=\"";
		result[47] = "</td></tr>";
		result[52] = "<html><table>";
		result[58] = "</th><td>";
	}
}
