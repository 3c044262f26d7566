/*
 * An application-modal dialog that prompts for one line of text, with a label and OK and Cancel
 * buttons, hosted in a JOptionPane inside a MigLayout panel. While visible it registers itself as
 * a key handler with KeyDispatcher. It unregisters when hidden or when a button sets the pane's
 * value, and propertyChange then records whether OK was chosen. Callers show it and afterwards
 * read isConfirmed and getText.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ModalInputDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler {
	/**
	 * Compared against the pane's value; it holds the same text as the first button, and
	 * String.equals compares text, so clicking OK matches it.
	 */
	private static final String confirmOption;
	private static final String cancelOption;
	JOptionPane optionPane;
	private boolean confirmed;
	private Object[] options;
	JTextField textField;
	private JLabel messageLabel;
	private static final String strings[];

	// decodes the string table, read in chunks from two encoded blocks
	static {
		String[] decoded = new String[10];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = 7;
		int key = 61;
		int position = -1;
		boolean secondBlock = false;
		while (length > 0) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 70;
					break;
				default:
					mask = 17;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondBlock)
				break;
			encoded = "";
			length = encoded.length();
			chunkLength = 17;
			position = -1;
			key = 87;
			secondBlock = true;
		}

		strings = decoded;
		strings[2] = "OK";
		strings[4] = "OK";
		strings[5] = "Cancel";
		strings[6] = "Cancel";
		// The button labels come from indexes 2 and 5, while the comparison constants come from 4
		// and 6; all are assigned here, so each pair holds the same text.
		confirmOption = strings[4];
		cancelOption = strings[6];
	}

	public JOptionPane getOptionPane() {
		return optionPane;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public String getText() {
		return textField.getText();
	}

	public ModalInputDialog(Window window, Component component, String initialText, String title, String sDescription) {
		super(window, Dialog.ModalityType.APPLICATION_MODAL);
		confirmed = false;

		options = (new Object[] { strings[2], strings[5] });
		// Exempts this dialog from being blocked by other application-modal dialogs, while it
		// still blocks the rest of the application itself.
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

		setResizable(false);
		setTitle(title);

		Dimension tSize = null;

		if (component != null) {
			tSize = component.getSize();
		} else {
			tSize = new Dimension(0, 0);
		}
		if (tSize != null) {
			setLocationRelativeTo(component);
		}
		// Places the 300x150 dialog at half the component's size in screen coordinates, overriding
		// the placement above: an 800x600 component puts its corner at (400, 300), and with no
		// component it sits at (0, 0).
		setBounds(tSize.width / 2, tSize.height / 2, 300, 150);

		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[0], strings[8]));
		messageLabel = new JLabel(sDescription);
		panel.add(messageLabel, strings[3]);
		textField = new JTextField(15);
		// String.valueOf turns a null initial text into the word "null"; selectAll makes the first
		// keystroke replace the whole text.
		textField.setText(String.valueOf(initialText));
		textField.selectAll();
		panel.add(textField, strings[1]);
		BufferedImage bufferedImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

		optionPane = new JOptionPane(panel, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, new ImageIcon(bufferedImage), options, options[0]);
		setContentPane(optionPane);

		// Unlike InputDialog, closing the window disposes of the dialog.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new ModalInputDialogWindowListener(this));
		this.addComponentListener(new ModalInputDialogComponentListener(this));
		optionPane.addPropertyChangeListener(this);

		if (window != null) {
			// When an owner window is given, the dialog is finally centred on it, replacing the
			// position set by setBounds.
			setLocationRelativeTo(window);
		}
	}

	public void actionPerformed(ActionEvent e) {
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		if ((isVisible()) && evt.getSource() == optionPane && (JOptionPane.VALUE_PROPERTY.equals(prop) || strings[7].equals(prop))) {
			Object value = optionPane.getValue();
			if (value instanceof String)
				if (confirmOption.equals(value))
					confirmed = true;
			// Unregisters before hiding; setVisible(false) below removes it once more.
			KeyDispatcher.getInstance().removeHandler(this);
			setVisible(false);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		String string = AppState.getCurrent();
		if (visible) {
			// Registration lasts only while the dialog is shown; when AppState has no current
			// value, the handler is removed at once and stays unregistered.
			KeyDispatcher.getInstance().addHandler(this);
			if (string == null) {
				KeyDispatcher.getInstance().removeHandler(this);
			}
		} else {
			KeyDispatcher.getInstance().removeHandler(this);
		}
		super.setVisible(visible);
	}

	/**
	 * Accepts every key event the dispatcher offers.
	 */
	public boolean acceptKey(KeyEvent evt) {
		return true;
	}
}
