/*
 * Backs a settings JTable with a fixed five-by-five grid held in memory. The static block fills a
 * shared string table, and the constructor takes column headers and row text from it, pairing them
 * with Integer and Boolean values. The AbstractTableModel overrides then read and write that grid.
 * Edits arrive through setValueAt, which stores the value and notifies listeners; when the owner's
 * debug flag is set it also prints the change and the whole grid.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

/**
 * Modèle du tableau des paramètres.
 */
class SettingsTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private String [] columnNames;
	private Object [][] rows;
	final SettingsPanel owner;
	private static final String [] strings;
	
	// Décodage des chaînes : deux blocs découpés en morceaux préfixés par leur longueur.
	static {
		final String [] strs = new String[27];
		java.util.Arrays.fill(strs, "");
		int idx = 0;
		String buff = "";
		int buffLength = "".length();
		char chunkLength = '\b';
		int pos = -1;
		// Walks the buffer as chunks, each preceded by a char giving its length. Each chunk is
		// XORed with key ^ mask, where mask cycles through seven values by character index, and
		// the result is stored in the next slot of strs.
		decode: while (buffLength > 0) {
			int key = 19;
			String chunk = buff.substring(++pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				char [] ttab = chunk.toCharArray();
				int n1 = 0;
				do {
					int mask;
					switch (n1 % 7) {
					case 0: mask = 98; break;
					case 1: mask = 52; break;
					case 2: mask = 9; break;
					case 3: mask = 13; break;
					case 4: mask = 60; break;
					case 5: mask = 84; break;
					default: mask = 117; break;
					}
					ttab[n1] = (char) (ttab[n1] ^ (key ^ mask));
					n1++;
				} while (n1 < ttab.length);
				String decoded = new String(ttab).intern();
				// Mode -1 handles the first block with key 19; when it runs out, the buffer is
				// replaced and mode 0 handles the second block with key 44, whose end leaves both
				// loops through break decode.
				switch (mode) {
				case 0:
					strs[idx++] = decoded;
					if ((pos += chunkLength) < buffLength) {
						chunkLength = buff.charAt(pos);
						break;
					}
					break decode;
				default:
					strs[idx++] = decoded;
					if ((pos += chunkLength) < buffLength) {
						chunkLength = buff.charAt(pos);
						continue decode;
					}
					buff = "";
					buffLength = "".length();
					chunkLength = '\n';
					pos = -1;
					break;
				}
				key = 44;
				chunk = buff.substring(++pos, pos + chunkLength);
				mode = 0;
			}
		}
		strings = strs;
	}

	SettingsTableModel(SettingsPanel owner) {
		super();
		this.owner=owner;
		columnNames = new String[] { strings[7], strings[20], strings[17], strings[6], strings[25]
				};
		// Each row holds two read-only texts, an editable text, an Integer and a Boolean, and
		// getColumnClass relies on row 0 keeping this typing.
		Object[][] data = {
				{ strings[4], strings[5], strings[14], new Integer(5), new Boolean(false) },
				{ strings[18], strings[22], strings[21], new Integer(3), new Boolean(true) },
				{ strings[1], strings[8], strings[0], new Integer(2), new Boolean(false) },
				{ strings[11], strings[13], strings[24], new Integer(20), new Boolean(true) },
				{ strings[12], strings[19], strings[23], new Integer(10), new Boolean(false) } };
		this.rows=data;
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return rows.length;
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public Object getValueAt(int row, int col) {
		return rows[row][col];
	}

	@Override
	public Class<? extends Object> getColumnClass(int c) {
		// Returns the runtime class of row 0's value, so columns 3 and 4 report Integer and
		// Boolean and JTable can pick matching renderers and editors; this needs at least one row
		// and a non-null value in it.
		return getValueAt(0, c).getClass();
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Les deux premières colonnes ne sont pas modifiables.
		if (col < 2)
			return false;
		else
			return true;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		if(owner.debug)System.out.println(strings[15]
				+ row + "" + col + strings[3] + value + strings[26]
				+ value.getClass() + "");
		// The grid is written before fireTableCellUpdated so listeners that re-read the cell see
		// the new value.
		rows[row][col] = value;
		this.fireTableCellUpdated(row, col);

		if (owner.debug) {
			System.out.println(strings[9]);
			printTable();
		}
	}

	/*
	 * Affiche le contenu de la table sur la sortie standard.
	 */
	private void printTable() {
		String[] flags = TableDemo.getStrings();
		final int numRows = getRowCount();
		final int numCols = getColumnCount();
		// Sans drapeaux, la première ligne et la première colonne sont affichées avant le test des bornes.
		for (int i = 0; (flags == null && i == 0) || i < numRows; i++) {
			System.out.print(strings[2] + i + "");
			for (int j = 0; (flags == null && j == 0) || j < numCols; j++) {
				System.out.print(strings[10] + (rows[i][j]));
			}
			System.out.println();
		}
		System.out.println(strings[16]);
	}
}
