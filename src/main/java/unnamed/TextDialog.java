/*
 * Shows a modal dialog with a short message, a Close button and a toggle button that reveals or
 * hides a scrollable details area, resizing the window for each state. The static block fills the
 * shared labels table that supplies the button captions and the timestamp pattern. Fixed Dimension
 * constants set the window's size limits in each state. saveToFile appends the details text to a
 * timestamped text file in the parent folder of the application's file path.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class TextDialog extends JDialog {
	/**
	 * Minimum size at construction. The toggle button applies the other constants: expanded and
	 * maximized while details show, collapsed while they are hidden, and compact as the preferred
	 * size in both states.
	 */
	public static final Dimension initialSize;
	public static final Dimension expandedSize;
	public static final Dimension collapsedSize;
	public static final Dimension maximizedSize;
	public static final Dimension compactSize;

	private JScrollPane scrollPane;
	private JTextArea textArea;
	/**
	 * Bound to Escape below, so the key hides the dialog just as the Close button does.
	 */
	ActionListener escapeListener = e -> setVisible(false);

	private static final String[] labels;

	static {
		String[] decoded = new String[13];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = ',';
		int offset = -1;
		int key = 109;
		boolean secondBlock = false;

		// Each encoded part is followed by the length of the next one
		while (dataLength > 0) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int pos = 0;

			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 89;
						break;
					case 1:
						mask = 69;
						break;
					case 2:
						mask = 64;
						break;
					case 3:
						mask = 75;
						break;
					case 4:
						mask = 42;
						break;
					case 5:
						mask = 40;
						break;
					default:
						mask = 118;
						break;
				}

				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);

			decoded[count++] = new String(chars).intern();
			offset += partLength;
			if (offset < dataLength) {
				partLength = data.charAt(offset);
			} else if (!secondBlock) {
				data = "";
				dataLength = "".length();
				partLength = '\t';
				offset = -1;
				key = 8;
				secondBlock = true;
			} else {
				break;
			}
		}

		// Entries assigned after this line replace whatever the loop produced, so the captions and
		// the date pattern come from these literals. Entries 11 and 12 are the two captions the
		// toggle button switches between.
		labels = decoded;
		labels[1] = "Show details";
		labels[7] = "Close";
		labels[9] = "yyyyMMdd_HHmmss";
		labels[11] = "Hide details";
		labels[12] = "Show details";
		initialSize = new Dimension(350, 100);
		expandedSize = new Dimension(350, 250);
		collapsedSize = new Dimension(350, 100);
		maximizedSize = new Dimension(800, 600);
		compactSize = new Dimension(350, 80);
	}

	public TextDialog(String title, String message, String details, Window owner) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		String flag = ProgressDialog.getFlag();
		if (owner != null) {
			this.setLocationRelativeTo(owner);
		}

		// WHEN_IN_FOCUSED_WINDOW lets Escape fire whichever child component has focus.
		this.rootPane.registerKeyboardAction(this.escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.setMinimumSize(initialSize);
		this.setTitle(title);
		JTextArea messageArea = new JTextArea();
		messageArea.setEditable(false);
		// The message stays only when ProgressDialog.getFlag() returned non-null. A null message
		// or a null flag leaves the area empty, and the details text below follows the same rule.
		if (message != null) {
			messageArea.setText(message);
			if (flag == null) {
				messageArea.setText("");
			}
		} else {
			messageArea.setText("");
		}

		JButton closeButton = new JButton(labels[7]);
		JButton toggleButton = new JButton(labels[1]);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(closeButton);
		buttonPanel.add(toggleButton);
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(messageArea, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		this.getContentPane().add(contentPanel, BorderLayout.NORTH);
		this.scrollPane = new JScrollPane();
		this.getContentPane().add(this.scrollPane, BorderLayout.CENTER);
		this.textArea = new JTextArea();
		this.textArea.setEditable(false);
		if (details != null) {
			this.textArea.setText(details);
			if (flag == null) {
				this.textArea.setText("");
			}
		} else {
			this.textArea.setText("");
		}

		this.scrollPane.setViewportView(this.textArea);
		// Details start hidden, which matches the initial Show details caption.
		this.scrollPane.setVisible(false);
		closeButton.addActionListener(event -> this.setVisible(false));
		toggleButton.addActionListener(event -> {
			String toggleFlag = ProgressDialog.getFlag();
			boolean collapsed = false;
			// With a null flag, collapsed stays false, so a visible pane is hidden and then shown
			// again at once. With a flag, each click flips between the two states.
			if (this.scrollPane.isVisible()) {
				this.scrollPane.setVisible(false);
				toggleButton.setText(labels[12]);
				this.setMinimumSize(collapsedSize);
				collapsed = toggleFlag != null;
			}

			if (!collapsed) {
				this.scrollPane.setVisible(true);
				toggleButton.setText(labels[11]);
				this.setMinimumSize(expandedSize);
				this.setMaximumSize(maximizedSize);
			}

			this.setPreferredSize(compactSize);
			this.revalidate();
			this.repaint();
			// pack sizes the window from compactSize, with the minimum size just set as the floor,
			// so the height goes from 100 to 250 when details open.
			this.pack();
		});
		// Puts the caret at offset 0 so the details view starts at its first line.
		this.scrollToTop();
	}

	public void scrollToTop() {
		this.textArea.setCaretPosition(0);
	}

	public void saveToFile(String prefix) {
		String flag = ProgressDialog.getFlag();
		Path directory = AppContext.getInstance().getFilePath().getParent();
		Date now = new Date();
		// The pattern resolves to seconds, so two saves with the same prefix in the same second
		// share one file name.
		String timestamp = (new SimpleDateFormat(labels[9])).format(now).replace("", "").replace("", "");
		String fileName = prefix + "" + timestamp + FileType.TEXT.getExtension();
		try {
			// Append mode adds to an existing file of that name instead of replacing it.
			PrintWriter writer = new PrintWriter(new FileWriter(directory.resolve(fileName).toFile(), true));
			// Holds the body's failure so that a close error is attached to it as suppressed
			// rather than replacing it.
			Throwable primary = null;

			try {
				writer.println(this.textArea.getText());
				writer.flush();
			} catch (Throwable error) {
				primary = error;
				throw error;
			} finally {
				if (writer != null) {
					if (primary != null) {
						try {
							writer.close();
						} catch (Throwable closeError) {
							primary.addSuppressed(closeError);
						}
					} else {
						writer.close();
					}
				}

			}
		} catch (IOException e) {
			// The IOException is logged and not rethrown, so the method returns normally after a
			// failed write.
			Log.logger.error(labels[0] + e.getMessage());
			Log.logger.error(Log.getStackTrace(e));
		}

	}

	/**
	 * Launches the dialog alone. With a null owner it is not placed relative to any window.
	 */
	public static void main(String[] args) {
		String title = labels[10];
		String message = labels[6];
		String details = labels[8];
		TextDialog dialog = new TextDialog(title, message, details, (Window) null);
		dialog.setVisible(true);
	}

}
