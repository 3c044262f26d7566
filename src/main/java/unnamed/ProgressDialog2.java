/*
 * Borderless, non-resizable dialog that shows a message label above an indeterminate progress bar
 * while work of unknown length runs. The constructor builds and packs the components, then centres
 * the dialog on its parent. Its title and message come from a two-entry strings table built by the
 * static initializer. The window's close control does nothing, so only code holding the dialog can
 * hide it.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

@SuppressWarnings("serial")
public class ProgressDialog2 extends JDialog {
	private static final long serialVersionUID = 1L;

	private JLabel messageLabel;
	private JProgressBar progressBar;

	public ProgressDialog2(final Frame parent, final boolean modal) {
		super(parent, modal);
		initComponents();
		setLocationRelativeTo(parent);
	}

	private void initComponents() {

		progressBar = new JProgressBar();
		messageLabel = new JLabel();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(strings[0]);
		setResizable(false);
		// setUndecorated throws once the dialog is displayable, so it must come before pack below.
		setUndecorated(true);
		// This later call replaces DISPOSE_ON_CLOSE set above, so closing the window has no
		// effect.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		progressBar.setIndeterminate(true);

		messageLabel.setText(strings[1]);

		final GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally, the 352-pixel bar is pushed to the trailing edge by a flexible gap, and
		// the label sits after a fixed 155-pixel gap.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup().addContainerGap(-1, Short.MAX_VALUE).addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 352, GroupLayout.PREFERRED_SIZE)
								.addContainerGap())
				.addGroup(layout.createSequentialGroup().addGap(155, 155, 155).addComponent(messageLabel).addContainerGap()));
		// Vertically: a 19-pixel gap, the label, an 18-pixel gap, then the bar at a fixed height
		// of 25.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup().addGap(19, 19, 19).addComponent(messageLabel).addGap(18, 18, 18).addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addContainerGap()));

		pack();
	}

	private static final String[] strings;

	static {
		final String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		final String data = "";
		final int dataLength = data.length();
		int chunkLength = 10;
		int pos = -1;
		while (dataLength > 0) {
			pos++;
			final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			// Each character is XOR-ed with the key and a rotating mask
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 37;
					break;
				case 1:
					mask = 20;
					break;
				case 2:
					mask = 32;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 76;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 127;
					break;
				}
				// One key, 65, is used for the single segment, and masks repeat every 7 characters
				// by index.
				chars[index] = (char) (chars[index] ^ (65 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// The whole table is one segment, so decoding stops as soon as the position passes its
			// end; otherwise the character at pos gives the next chunk's length.
			if (pos >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		strings = decoded;
	}
}
