/*
 * Fills a Swing table model from a tab-separated classpath resource whose first line names the
 * columns and whose other lines become rows. If reading fails, it adds a generated grid of
 * placeholder columns and rows instead. The constructor leaves the model empty, so callers must
 * call load() afterwards.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;

import javax.swing.table.DefaultTableModel;

class ResourceTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	
	final TableDemo owner;
	private static final String[] strings = decodeStrings();
	static {
		// Static initialisers run in textual order, so this assignment replaces whatever
		// decodeStrings stored at index 4.
		strings[4] = "TableDemo.tsv";
	}
	
	ResourceTableModel(TableDemo owner) {
		super();
		this.owner = owner;
	}
	
	void load() {
		try {
			// A missing resource makes getResource return null; the resulting exception from
			// url.openStream is caught inside loadFrom, which adds the placeholder grid.
			loadFrom(ResourceTableModel.class.getResource(strings[4]));
		} catch (Exception ex) {
			ex.printStackTrace();
			addPlaceholderColumns();
		}
	}
	
	// Reads a tab separated resource: the first line holds the column names, every further line a row.
	private void loadFrom(URL url) {
		try (InputStream is = url.openStream()) {
			LineNumberReader r = new LineNumberReader(new InputStreamReader(is));
			String line = r.readLine();
			// An empty resource makes readLine return null, so this split throws and the catch
			// below adds the placeholder grid.
			String[] cols = line.split("\t");
			for (String column : cols) {
				addColumn(column);
			}
			while ((line = r.readLine()) != null) {
				// DefaultTableModel sizes each added row to the current column count, so lines
				// with fewer fields are padded with null and extra fields are dropped.
				addRow(line.split("\t"));
			}
		} catch (Exception ex) {
			Log.logger.error(strings[0] + Log.describe(ex));
			addPlaceholderColumns();
		}
	}
	
	private void addPlaceholderColumns() {
		// Six columns and rows 0 through 10 inclusive, which gives 11 placeholder rows.
		int def = 6;
		int maxRow = 10;
		int c = 0;
		while (c < def) {
			// The pre-increment numbers the columns from 1 to 6.
			addColumn(strings[3] + ++c);
		}
		int r = 0;
		while (r <= maxRow) {
			String[] row = new String[def];
			c = 0;
			while (c < row.length) {
				// The array index is taken before c++ runs, but the right-hand side sees the
				// incremented c, so row[0] carries the 1-based column number 1 together with the
				// 0-based row number r.
				row[c++] = strings[1] + r + strings[2] + c;
			}
			addRow(row);
			++r;
		}
	}
	
	// Decodes the packed string table.
	private static String[] decodeStrings() {
		// Each segment starts one position after the previous length character and runs for
		// segmentLength characters. The character after it gives the next length. When the first
		// block runs out, a second block is read with its own key, and the method returns after
		// that block ends.
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 27;
		int pos = -1;
		int key = 103;
		boolean lastBlock = false;
		while (true) {
			if (packedLength == 0) return decoded;
			pos++;
			String segment = packed.substring(pos, pos + segmentLength);
			decoded[count++] = decode(segment, key);
			pos += segmentLength;
			if (pos < packedLength) {
				segmentLength = packed.charAt(pos);
			} else if (lastBlock) {
				return decoded;
			} else {
				packed = "";
				packedLength = packed.length();
				segmentLength = 7;
				pos = -1;
				key = 48;
				lastBlock = true;
			}
		}
	}
	
	/**
	 * Each character is XORed with key ^ mask, and the mask cycles through seven values by
	 * position.
	 */
	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 126;
				break;
			case 1:
				mask = 33;
				break;
			case 2:
				mask = 54;
				break;
			case 3:
				mask = 10;
				break;
			case 4:
				mask = 125;
				break;
			case 5:
				mask = 4;
				break;
			default:
				mask = 48;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
