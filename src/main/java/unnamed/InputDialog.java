/*
 * A modal dialog that asks for one line of text, with OK and Cancel buttons laid out by a
 * JOptionPane. Callers show it, then read isConfirmed and getText. propertyChange hides the dialog
 * when the pane's value changes and records whether OK was chosen. Window and component events go
 * to separate listener classes that receive this dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InputDialog extends JDialog implements ActionListener, PropertyChangeListener {
	JOptionPane optionPane;
	/**
	 * Becomes true only when the chosen value equals the OK label, and is never reset afterwards.
	 */
	private boolean confirmed = false;
	private String confirmText;
	private Object[] options;
	private String inputValue;
	private JTextField textField;
	private static final String[] strings;

	// decodes the string table, read in chunks from two encoded blocks
	static {
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = 5;
		int key = 12;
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
					mask = 62;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 92;
					break;
				case 5:
					mask = 94;
					break;
				default:
					mask = 53;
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
			chunkLength = 2;
			position = -1;
			key = 112;
			secondBlock = true;
		}
		// The Cancel and OK labels at indexes 1 and 3 replace whatever the loop produced, so the
		// buttons read Cancel and OK.
		strings = decoded;
		strings[1] = "Cancel";
		strings[3] = "OK";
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

	public InputDialog(Frame frame, String title, String description) {
		super(frame, true);

		confirmText = strings[3];

		// OK comes first and is also the initial value, so it is the default button.
		options = new Object[] { confirmText, strings[1] };
		inputValue = "";
		// The description serves as both the window title and the starting text of the field.
		setTitle(description);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		textField = new JTextField(15);
		textField.setText(description);
		panel.add(textField, BorderLayout.CENTER);

		// A new ARGB image starts fully transparent, so this 1x1 icon hides the symbol that
		// WARNING_MESSAGE would show.
		BufferedImage bufferedImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		optionPane = new JOptionPane(panel, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, new ImageIcon(bufferedImage), options, options[0]);
		setContentPane(optionPane);
		// The close button does nothing on its own; window events are left to the listener added
		// below.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new InputDialogWindowListener(this));
		addComponentListener(new InputDialogComponentListener(this));
		optionPane.addPropertyChangeListener(this);

	}

	public void actionPerformed(ActionEvent e) {
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		// Reacts only while shown and only to its own pane, so value changes on a hidden dialog
		// are ignored.
		if ((isVisible()) && evt.getSource() == optionPane && (JOptionPane.VALUE_PROPERTY.equals(prop) || strings[2].equals(prop))) {
			Object value = optionPane.getValue();
			// Clicking a button sets the pane's value to that option's string; equality with
			// confirmText marks OK, and any other value, Cancel included, leaves confirmed false.
			if (value instanceof String)
				if (confirmText.equals(value))
					confirmed = true;
			setVisible(false);
		}
	}

}
