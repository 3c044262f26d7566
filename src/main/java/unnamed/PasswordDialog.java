/*
 * Shows a modal utility dialog with a masked password field held to maxLength characters and
 * returns what was typed. promptPassword centers the dialog on its owner and blocks in setVisible
 * until closeDialog runs. OK, Enter and the default button keep the text, while Cancel and Escape
 * clear it first, so the caller then reads an empty string. Labels, fonts, icon names and layout
 * constraints come from the static strings table, with the two button labels set directly.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	JPasswordField passwordField;
	private Component owner;
	/**
	 * Limit applied by enforceMaxLength on every change to the field.
	 */
	private int maxLength = 8;
	private final char echoChar = '\u2022';
	/**
	 * Bound to Escape anywhere in the focused window; clearing before closing makes promptPassword
	 * return an empty string.
	 */
	ActionListener escapeAction = e -> {
		PasswordDialog.this.passwordField.setText("");
		PasswordDialog.this.closeDialog();
	};

	public String getPassword() {
		return String.valueOf(this.passwordField.getPassword());
	}
	/**
	 * Standalone run: builds an ownerless dialog, prompts, and shows the entered text in a message
	 * box; any exception is logged at debug level.
	 */
	public static void main(String[] args) {
		String msg = "";
		try {
			PasswordDialog dialog = new PasswordDialog(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			msg = dialog.promptPassword();
			JOptionPane.showMessageDialog(null, strings[24] + msg, strings[27], JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTraceOf(e));
		}
	}

	public PasswordDialog(Window owner) {
		// Application-modal, so setVisible(true) in promptPassword does not return until the
		// dialog is hidden.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		setTitle(strings[20]);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.owner = owner;
		setType(Type.UTILITY);
		setResizable(false);
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(this.escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new WindowCloser(this));
		getContentPane().setLayout(new BorderLayout());
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(this.contentPanel, BorderLayout.CENTER);
		this.contentPanel.setLayout(new MigLayout("", strings[30], strings[18]));
		JLabel label = new JLabel("");
		label.setIcon(IconLoader.loadIconFromDirAndName(strings[11], strings[9], 24));
		this.contentPanel.add(label, strings[2]);
		JLabel headerLabel = new JLabel(strings[22]);
		headerLabel.setFont(new Font(strings[31], 1, 16));
		this.contentPanel.add(headerLabel, strings[16]);
		final JButton iconButton = new JButton("");
		iconButton.addMouseListener(new ButtonMouseAdapter(this));
		this.contentPanel.add(iconButton, strings[10]);
		iconButton.setContentAreaFilled(false);
		iconButton.setBorder(null);
		iconButton.setIcon(IconLoader.loadIconFromDirAndName(strings[4], strings[12], 24));
		iconButton.setPressedIcon(IconLoader.loadIconFromDirAndName(strings[4], strings[21], 24));
		JPanel pwd = new JPanel();
		this.contentPanel.add(pwd, strings[5]);
		pwd.setLayout(new MigLayout(strings[17], strings[14], strings[0]));
		this.passwordField = new JPasswordField();
		this.passwordField.setEchoChar('\u2022');
		this.passwordField.setText("");
		// Enter inside the field closes without clearing, so the typed text is returned.
		this.passwordField.addActionListener(e -> PasswordDialog.this.closeDialog());
		this.passwordField.setHorizontalAlignment(SwingConstants.CENTER);
		this.passwordField.setFont(new Font(strings[23], 1, 40));
		this.passwordField.setText("");
		// Runs enforceMaxLength after each edit, which keeps the field within the limit.
		Bindings.onChange(this.passwordField, this::enforceMaxLength);
		pwd.add(this.passwordField, strings[19]);
		this.passwordField.setColumns(10);

		JPanel buttons = new JPanel();
		getContentPane().add(buttons, BorderLayout.SOUTH);
		buttons.setLayout(new MigLayout("", strings[33], strings[15]));
		JButton cancel = new JButton(strings[8]);
		cancel.addActionListener(e -> {
			// Clearing before closing is what makes Cancel return an empty string instead of the
			// typed text.
			PasswordDialog.this.passwordField.setText("");
			PasswordDialog.this.closeDialog();
		});

		cancel.setActionCommand(strings[6]);
		cancel.setIcon(IconLoader.loadIconFromDirAndName(strings[4], strings[25], 16));
		buttons.add(cancel, strings[7]);
		JButton ok = new JButton(strings[1]);
		ok.addActionListener(e -> PasswordDialog.this.closeDialog());
		ok.setFont(new Font(strings[13], 1, 14));
		ok.setActionCommand(strings[26]);
		ok.setIcon(IconLoader.loadIconFromDirAndName(strings[4], strings[29], 16));
		buttons.add(ok, strings[3]);
		// Enter elsewhere in the window triggers OK, the same close-and-keep path.
		getRootPane().setDefaultButton(ok);
		this.passwordField.setText("");
		pack();
	}

	/**
	 * Trims the text to its first maxLength characters: with the limit of 8, pasting 123456789
	 * leaves 12345678. A null source is ignored, and the cast assumes the source is a text field.
	 */
	private void enforceMaxLength(ChangeEvent e) {
		JTextField source = (JTextField) e.getSource();
		if (source != null) {
			String text = source.getText();
			if (text.length() > this.maxLength) {
				source.setText(text.substring(0, this.maxLength));
			}
		}
	}

	/**
	 * The modal setVisible call blocks until closeDialog hides the dialog, so getPassword reads
	 * the field's final content, which disposing does not clear.
	 */
	public String promptPassword() {
		setLocationRelativeTo(this.owner);
		setVisible(true);
		return getPassword();
	}

	/**
	 * Hiding ends the modal wait in promptPassword; dispose then releases the window.
	 */
	final void closeDialog() {
		setVisible(false);
		dispose();
	}

	private static final String[] strings;

	// Decodes the string table: two packed sources, each split into length-prefixed chunks.
	static {
		// Thirty-four slots, pre-filled so unfilled ones are empty strings rather than null; slots
		// 1 and 8 are then set to the button labels.
		String[] decoded = new String[34];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 13;
		int index = -1;
		// Same chunk walk as the second loop: decode the chunk after index, then take the next
		// length from the char that follows it.
		while (packedLength > 0) {
			index++;
			decoded[count++] = decrypt(packed.substring(index, index + chunkLength), 90);
			if ((index += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(index);
		}
		packed = "";
		packedLength = "".length();
		chunkLength = 6;
		index = -1;
		while (packedLength > 0) {
			index++;
			decoded[count++] = decrypt(packed.substring(index, index + chunkLength), 40);
			if ((index += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(index);
		}
		strings = decoded;
		strings[1] = "OK";
		strings[8] = "Cancel";
	}

	/**
	 * XORs each char with key ^ mask, the mask cycling through seven constants by position: key 90
	 * at position 0 uses 90 ^ 114 = 40. A zero-length chunk skips the loop and yields an empty
	 * string. Results are interned.
	 */
	private static String decrypt(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		// always handles the first character, even for chunks shorter than two
		while (pos < chars.length) {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 95;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 84;
					break;
				case 4:
					mask = 30;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 78;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			pos++;
		}
		return new String(chars).intern();
	}
}
