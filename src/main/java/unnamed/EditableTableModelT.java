/*
 * Table model behind a TrajectoryEditor that stores each edit in the table and mirrors some of
 * them into the observation at the same row index of owner.project.observations. Each column's
 * role is found by looking up a name from columnNames in owner.columnIndexes. Coordinate and angle
 * columns take Double values and update the point's offset or angle. The mode column is checked
 * against three literals, and a message dialog is shown when the value is rejected or when debug
 * mode is on. The remaining columns are stored in the table, and the description column also sets
 * the point's label.
 */
package unnamed;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class EditableTableModelT extends DefaultTableModel {
	EditableTableModelT(TrajectoryEditor owner, Object data[][], Object columnNames[]) {
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Only the columns named by entries 2 and 6 are read-only; every other column can be
		// edited.
		return column != owner.columnIndexes.get(columnNames[2]).intValue() && column != owner.columnIndexes.get(columnNames[6]).intValue();
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		 boolean notDebugMode = RecordListFrame.isNotDebugMode();
		 // The row index is used directly on observations, so the table rows and the observation
		 // list must stay in the same order.
		 Account2 point = owner.project.observations.get(row);
		 // Entries 12, 0, 4 and 10 name the X, Y, Z and Yaw columns; aValue must be a Double or
		 // the cast throws.
		 if (column == owner.columnIndexes.get(columnNames[12]).intValue() 
				 || column == owner.columnIndexes.get(columnNames[0]).intValue() 
				 || column == owner.columnIndexes.get(columnNames[4]).intValue() 
				 || column == owner.columnIndexes.get(columnNames[10]).intValue()) {
			 // A NaN value leaves both the table cell and the point unchanged.
			 if(((Double) aValue).isNaN()) {
				 return;
			 } else {
				 super.setValueAt(aValue, row, column);
				 float coordinate = ((Double) aValue).floatValue();
				 // Entries 13, 5, 8 and 14 name the same columns as 12, 4, 0 and 10. X is stored
				 // negated, so entering 2.5 sets offset.x to -2.5.
				 if (column == owner.columnIndexes.get(columnNames[13]).intValue()) {
					 point.getOffset().x = -coordinate;
				 }

				 if (column == owner.columnIndexes.get(columnNames[5]).intValue()) {
					 point.getOffset().z = coordinate;
				 }

				 if (column == owner.columnIndexes.get(columnNames[8]).intValue()) {
					 point.getOffset().y = coordinate;
				 }

				 // For example, 90 is stored as about 1.5708, rounded through float.
				 if (column == owner.columnIndexes.get(columnNames[14]).intValue()) {
					 // угол вводится в градусах, хранится в радианах
					 point.setAngle((double) (float) (coordinate * 3.141592653589793D / 180.0D));
				 }
			 }
			 return;
		 } else if (column == owner.columnIndexes.get(columnNames[7]).intValue()) {
			 // When the value equals one of the literals, it is stored in the table and the point,
			 // and outside debug mode the method returns. With no match, or in debug mode, the
			 // dialog below is shown.
			 String mode;
			 if ((mode = (String) aValue).equals("") || mode.equals("") || mode.equals("")) {
				 super.setValueAt(aValue, row, column);
				 point.setMode((String) aValue);
				 if (notDebugMode) {
					 return;
				 }
			 }

			 // Entry 9 is the message text and entry 1 is the title; type 1 is
			 // JOptionPane.INFORMATION_MESSAGE.
			 new JOptionPane();
			 JOptionPane.showMessageDialog(this.owner, 
					 columnNames[9], columnNames[1], 1);
			 return;
		 }

		 // Outside debug mode a Duration edit ends here. In debug mode it falls through and the
		 // same value is set again below.
		 if (column == owner.columnIndexes.get(columnNames[3]).intValue()) {
			 super.setValueAt(aValue, row, column);
			 if (notDebugMode) {
				 return;
			 }
		 }

		 if (column == owner.columnIndexes.get(columnNames[11]).intValue()) {
			 super.setValueAt(aValue, row, column);
			 point.setLabel((String) aValue);
			 if (notDebugMode) {
				 return;
			 }
		 }

		 // Any other column is stored only in the table.
		 super.setValueAt(aValue, row, column);

	}
	/**
	 * Fifteen names. The static block fills them and then overwrites most with fixed column names;
	 * entries 1 and 9 keep the unpacked text for the dialog.
	 */
	private static final String[] columnNames;
	final TrajectoryEditor owner;
	
	static{
		// расшифровка строк: две упакованные строки, перед каждой частью записана ее длина
		String[] decoded = new String[15];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\r';
		int pos = -1;
		int key = 98;
		boolean secondPart = false;
		// Reads length-prefixed chunks from packed and transforms each with the key and a position
		// mask. When the first string ends, the loop switches once to a second string with key 87
		// and then stops.
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask = switch (j % 7) {
					case 0 -> 28;
					case 1 -> 72;
					case 2 -> 36;
					case 3 -> 84;
					case 4 -> 111;
					case 5 -> 66;
					default -> 96;
				};
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\r';
			pos = -1;
			key = 87;
		}
		// The fixed names overwrite the unpacked entries; several names repeat, so different index
		// checks can refer to the same column.
		columnNames=decoded;
		columnNames[0] = "Y";
		columnNames[2] = "Id";
		columnNames[3] = "Duration";
		columnNames[4] = "Z";
		columnNames[5] = "Z";
		columnNames[6] = "Duration";
		columnNames[7] = "Attach";
		columnNames[8] = "Y";
		columnNames[10] = "Yaw";
		columnNames[11] = "Description";
		columnNames[12] = "X";
		columnNames[13] = "X";
		columnNames[14] = "Yaw";
}
}
