/*
 * Handles presses on a TrajectoryEditor's table. A BUTTON3 press, or a BUTTON1 press while
 * RecordListFrame reports debug mode, acts on the selected cell. In the Id column it asks for
 * confirmation, then deletes the observation from both the table model and the project and
 * renumbers the rest. In the Duration column it opens a small window to set, add to or subtract
 * from that observation's duration. Column names and labels come from the static strings table,
 * which read() builds once.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Point2;
import net.miginfocom.swing.MigLayout;

class AccountRowMouseListener implements MouseListener
{
	final TrajectoryEditor owner;

	AccountRowMouseListener(TrajectoryEditor owner)
	{
		this.owner = owner;
	}

	public void mouseReleased(MouseEvent mouseEvent) {}
	
	public void mousePressed(MouseEvent mouseEvent) {

		boolean debug = RecordListFrame.isDebugMode();

		new Point2(mouseEvent.getX(), mouseEvent.getY());

		switch (mouseEvent.getButton()) {

			case MouseEvent.BUTTON1:

				if (debug) break;
				return;

			case MouseEvent.BUTTON3:
				break;

			default:
				return;
		}

		int row = owner.table.getSelectedRow();
		int column = owner.table.getSelectedColumn();
		
		// The selected row indexes the project's observation list directly, so table rows and
		// observations must stay in the same order.
		Account2 observation = owner.project.observations.get(row);
		
		if (column == (int)owner.columnIndexes.get(strings[14])) {

			if (JOptionPane.showConfirmDialog(owner,
				strings[17], strings[25], JOptionPane.YES_NO_OPTION)
				!= JOptionPane.YES_OPTION) return;
				
			owner.tableModel.removeRow(row);
			owner.project.removeObservation(observation);

			// Each remaining observation gets its list position as its index, and column 0 is
			// rewritten to match; deleting row 1 of 4 turns indexes 0, 2, 3 into 0, 1, 2.
			int count = 0;
			Iterator iterator = owner.project.getObservations().iterator();
			while (iterator.hasNext()) {

				Account2 obs = (Account2) iterator.next();
				obs.setIndex(count);
				owner.tableModel.setValueAt(count, count, 0);
				++count;
			}

			// Only in debug mode does handling go on to the Duration check.
			if (!debug) return;
		}

		if (column == (int)owner.columnIndexes.get(strings[26])) {

			JFrame frame = new JFrame(strings[18]);

			JPanel mainPanel = new JPanel();
			JPanel inputPanel = new JPanel();
			mainPanel.add(inputPanel, strings[11]);
			inputPanel.setLayout(new MigLayout("", strings[5], strings[19]));

			inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
				Color.DARK_GRAY, null), strings[20], TitledBorder.CENTER, TitledBorder.TOP, null,
				null));

			inputPanel.add(new JLabel(strings[6]), strings[23]);
			
			long millis = observation.getDuration();

			Unit coordinateUnit = FormBuilder.largestUnit(millis);

			// The field shows millis divided by the size of one unit of the largest unit
			// FormBuilder picks, and the unit box is preselected to match.
			double value = millis / Unit.convert(1, coordinateUnit);

			JTextField textField = new JTextField();
			textField.setText(""+value);
			textField.setColumns(10);
			inputPanel.add(textField, strings[9]);

			JComboBox<Unit> unitBox = new JComboBox<>(Unit.values());
			unitBox.setSelectedItem(coordinateUnit);
			inputPanel.add(unitBox, strings[7]);

			String[] actionTypes = new String[] { strings[1],strings[16],strings[21] };

			JComboBox<String> operationBox = new JComboBox<>(actionTypes);
			inputPanel.add(operationBox, strings[13]);

			JPanel buttonPanel = new JPanel();
			mainPanel.add(buttonPanel, strings[24]);
			JButton commitChangesButton = new JButton(strings[10]);
			commitChangesButton.addActionListener(actionEvent -> {

				double val = Double.parseDouble(textField.getText());
				Unit unit = (Unit) unitBox.getSelectedItem();

				// Non-numeric text makes Double.parseDouble throw NumberFormatException, and the
				// long cast truncates the converted amount toward zero.
				long amount = (long) Unit.convert(val, unit);

				boolean functionFlag = RecordListFrame.isDebugMode();

				String op = (String)operationBox.getSelectedItem();

				long newMillis = 0L;

				// strings[3], [4] and [2] hold the same words as box items [1], [16] and [21], so
				// equals matches the choice. Outside debug mode, Set and Add write the duration
				// and its cell and hide the window at once.
				if (op.equals(strings[3])) {

					newMillis = amount;

					if (!functionFlag) {

						observation.setDuration(newMillis);
						owner.tableModel.setValueAt(FormBuilder.formatDuration(newMillis), row, column);
						frame.setVisible(false);
						return;
					}
				}

				if (op.equals(strings[4])) {

					newMillis = observation.getDuration() + amount;

					if (!functionFlag) {
						
						observation.setDuration(newMillis);
						owner.tableModel.setValueAt(FormBuilder.formatDuration(newMillis), row, column);
						frame.setVisible(false);
						return;
					}
				}

				// In debug mode, Set and Add fall through to here with newMillis already computed;
				// row and column are the ones captured at the press.
				if (op.equals(strings[2]))
					newMillis = observation.getDuration() - amount;

				observation.setDuration(newMillis);
				owner.tableModel.setValueAt(FormBuilder.formatDuration(newMillis), row, column);
				frame.setVisible(false);
			});

			buttonPanel.setLayout(new MigLayout("", strings[22], strings[12]));
			buttonPanel.add(commitChangesButton, strings[15]);

			JButton dismissButton = new JButton(strings[8]);
			// Cancel and OK only hide the frame, while the title-bar close disposes it by
			// DISPOSE_ON_CLOSE.
			dismissButton.addActionListener(closeEvent -> frame.setVisible(false));

			buttonPanel.add(dismissButton, strings[0]);

			frame.setAlwaysOnTop(true);
			frame.setBounds(100, 100, 450, 200);
			frame.add(mainPanel);
			frame.setLocationRelativeTo(null);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setVisible(true);

		}
	}

	public void mouseClicked(MouseEvent mouseEvent) {}
	public void mouseEntered(MouseEvent mouseEvent) {}
	public void mouseExited(MouseEvent mouseEvent) {}

	private static final String[] strings = read();

	// the string table is stored in two blobs of length-prefixed segments, each with its own key
	private static String[] read()
	{
		String[] decoded = new String[27];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int segmentLength = '\u0019';
		int key = 92;
		boolean lastBlob = false;
		// position starts at -1 because each pass first steps over a length char. With a first
		// length of n, the segment is chars 0..n-1; position then lands on n, whose char gives the
		// next length, and the next segment starts at n+1.
		int position = -1;

		while (blobLength > 0) {

			position++;
			decoded[count++] = decode(blob.substring(position, position + segmentLength), key);
			position += segmentLength;

			if (position < blobLength) {
				segmentLength = blob.charAt(position);
				continue;
			}

			// When the first blob runs out, decoding switches to the second blob with its own
			// starting length and key; when the second runs out, decoding ends.
			if (lastBlob) break;

			blob = "";
			blobLength = blob.length();
			segmentLength = '\u001c';
			position = -1;
			key = 12;
			lastBlob = true;
		}
		// These fixed entries overwrite whatever decoding put at those indexes.
		decoded[1] = "Set";
		decoded[2] = "Subtract";
		decoded[3] = "Set";
		decoded[4] = "Add";
		decoded[8] = "Cancel";
		decoded[10] = "OK";
		decoded[14] = "Id";
		decoded[16] = "Add";
		decoded[21] = "Subtract";
		decoded[26] = "Duration";
		return decoded;
	}

	/**
	 * XORs each char with key ^ mask, where mask cycles through seven values by index % 7, so
	 * index 7 reuses the mask of index 0. The do-while reads chars[0] before testing, so a segment
	 * must be non-empty.
	 */
	private static String decode(String segment, int key)
	{
		char[] chars = segment.toCharArray();
		int index = 0;

		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 7;
					break;
				case 3:
					mask = 57;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 110;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);

		return new String(chars).intern();
	}
}
