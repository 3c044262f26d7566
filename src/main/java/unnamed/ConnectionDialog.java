/*
 * A modal dialog that lets the user pick a connection mode and either type a key or fill in server
 * fields, then reports the choice through getResult and getEnteredKey. The constructor builds the
 * header, the mode panel with its two sub-panels and the buttons, then calls updateVisibility,
 * which shows only the sub-panel for the selected mode. Confirm and cancel set the result code and
 * hide the dialog. Every layout constraint, font name, icon name and most label keys come from a
 * string table filled by the static initializer.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ConnectionDialog extends JDialog{
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned from table entry 33 once the static initializer has built the table.
	 */
	private static final String defaultKey;

	JTextField keyField;
	private JPanel modePanel;
	private HeaderPanel headerPanel;
	private JPanel buttonPanel;
	private JPanel mainPanel;
	private JPanel enterKeyPanel;
	private JPanel queryServerPanel;
	private JComboBox<ConnectionMode> modeCombo;
	JButton okButton;

	/**
	 * Stays null until the combo fires or updateVisibility copies the combo's current selection
	 * into it.
	 */
	private ConnectionMode mode = null;
	// 0 = confirmed, 2 = canceled
	private int result = 2;
	private String enteredKey = "";

	public int getResult() {
		return result;
	}
	public String getEnteredKey() {
		return enteredKey;
	}

	/**
	 * The order matters because updateVisibility reads modeCombo, both sub-panels and okButton, so
	 * everything must be built first.
	 */
	public ConnectionDialog(Window parent) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		initDialog(parent);
		initLayout();
		updateVisibility();
	}

	private void initDialog(Window parent) {
		setResizable(false);

		// cancel actions
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// cancelListener is a field initializer, so it is already set when the constructor body
		// reaches this line; Escape anywhere in the window then acts like the cancel button.
		rootPane.registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		BufferedImage icon = IconLoader.loadImage(strings[24]);
		if (icon != null)
			setIconImage(icon);
		addWindowListener(new WindowCloseListener(this));
		setTitle(Messages.format(strings[8]));
		setSize(509, 339);
		getContentPane().setLayout(new MigLayout("", strings[4], strings[23]));
		// header panel
		headerPanel = new HeaderPanel();
		getContentPane().add(headerPanel, strings[17]);
		// center on parent window
		setLocationRelativeTo(parent);
		pack();
	}

	private void initLayout() {
		mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(mainPanel, strings[25]);
		mainPanel.setLayout(new MigLayout("", strings[19], strings[45]));
		// mode panel
		buildModePanel();
		// buttons
		buildButtons();
		getContentPane().add(buttonPanel, strings[40]);
		// Makes Enter trigger okButton, but only while that button is enabled.
		getRootPane().setDefaultButton(okButton);
	}
	private void buildModePanel() {
		modePanel = new JPanel();
		mainPanel.add(modePanel, strings[35]);
		modePanel.setLayout(new MigLayout(strings[7], strings[57], strings[46]));
		JLabel label = new JLabel(Messages.format(strings[50]));
		modePanel.add(label, strings[21]);
		modeCombo = new JComboBox<ConnectionMode>();
		// Each selection change stores the new mode and re-runs updateVisibility, so the matching
		// panel appears and the dialog is repacked.
		modeCombo.addActionListener(event -> {
			mode = (ConnectionMode)modeCombo.getSelectedItem();
			updateVisibility();
		});
		// DefaultComboBoxModel built from an array preselects its first element, so the initial
		// mode is the first ConnectionMode constant.
		modeCombo.setModel(new DefaultComboBoxModel<ConnectionMode>(ConnectionMode.values()));
		modePanel.add(modeCombo, strings[6]);
		buildEnterKeyPanel();
		mainPanel.add(enterKeyPanel, strings[22]);
		buildQueryServerPanel();
		mainPanel.add(queryServerPanel, strings[42]);
	}

	private void buildEnterKeyPanel() {
		enterKeyPanel = new JPanel();
		enterKeyPanel.setLayout(new MigLayout("", strings[44], strings[31]));
		JLabel label = new JLabel(Messages.format(strings[28]));
		enterKeyPanel.add(label, strings[29]);
		keyField = new JTextField();
		keyField.addFocusListener(new FieldFocusListener(this));
		keyField.getDocument().addDocumentListener(new InputValidationListener(this));
		keyField.setHorizontalAlignment(SwingConstants.CENTER);
		keyField.setText(strings[51]);
		keyField.setFont(new Font(strings[15], Font.PLAIN, 11));
		enterKeyPanel.add(keyField, strings[2]);
		keyField.setColumns(10);
	}

	private void buildQueryServerPanel() {
		queryServerPanel = new JPanel();
		queryServerPanel.setLayout(new MigLayout("", strings[43], strings[36]));
		JLabel label = new JLabel(Messages.format(strings[52]));
		queryServerPanel.add(label, strings[26]);
		serverField = new JTextField();
		queryServerPanel.add(serverField, strings[53]);
		serverField.setColumns(10);
		JLabel lblPort = new JLabel(strings[38]);
		queryServerPanel.add(lblPort, strings[54]);
		portField = new JTextField();
		portField.setHorizontalAlignment(SwingConstants.CENTER);
		portField.setText(strings[9]);
		portField.setColumns(10);
		queryServerPanel.add(portField, strings[27]);
		JLabel lblKey = new JLabel(Messages.format(strings[34]));
		queryServerPanel.add(lblKey, strings[56]);
		JLabel lblAlgorithm = new JLabel(Messages.format(strings[58]));
		queryServerPanel.add(lblAlgorithm, strings[5]);
		JComboBox<String> comboAlgorithm = new JComboBox<String>();
		queryServerPanel.add(comboAlgorithm, strings[3]);
		JLabel lblPadding = new JLabel(Messages.format(strings[13]));
		queryServerPanel.add(lblPadding, strings[0]);
		JComboBox<String> comboPadding = new JComboBox<String>();
		queryServerPanel.add(comboPadding, strings[11]);
	}
	private void buildButtons() {
		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		buttonPanel.setLayout(new MigLayout(strings[55], strings[10], strings[1]));
		JPanel panel = new JPanel();
		buttonPanel.add(panel, strings[18]);
		panel.setLayout(new MigLayout(strings[7], strings[47], strings[20]));
		String dir = strings[14];
		JButton button = new JButton(Messages.format(strings[32]));
		button.setActionCommand(strings[37]);
		button.setIcon(IconLoader.loadIconFromDirAndName(dir, strings[12], 16));
		button.addActionListener(event -> cancel());
		panel.add(button, strings[49]);
		okButton = new JButton(Messages.format(strings[39]));
		okButton.setFont(new Font(strings[41], Font.BOLD, 11));
		okButton.setActionCommand(strings[16]);
		okButton.setIcon(IconLoader.loadIconFromDirAndName(dir, strings[48], 16));
		okButton.addActionListener(event -> confirm());
		panel.add(okButton, strings[30]);
	}

	/**
	 * Hides both sub-panels first, then shows at most one of them, so the visible panel always
	 * matches mode.
	 */
	private void updateVisibility() {
		// reset
		enterKeyPanel.setVisible(false);
		queryServerPanel.setVisible(false);
		modePanel.setVisible(true);
		// current mode
		if (mode == null)
			mode = (ConnectionMode)modeCombo.getSelectedItem();
		// Every call leaves OK disabled, including a simple mode switch.
		okButton.setEnabled(false);
		enterKeyPanel.setVisible(mode == ConnectionMode.ENTER_KEY);
		queryServerPanel.setVisible(mode == ConnectionMode.QUERY_SERVER);
		// In server mode each child of the server panel, labels and fields alike, is disabled.
		if (mode == ConnectionMode.QUERY_SERVER)
			for (Component c : queryServerPanel.getComponents())
				c.setEnabled(false);
		pack();// to adjust size
	}

	/**
	 * Result becomes 0 before hiding; enteredKey is copied only in ENTER_KEY mode, so in other
	 * modes it stays at its last value, initially the empty string.
	 */
	private void confirm() {
		result = 0;
		setVisible(false);
		if (mode == ConnectionMode.ENTER_KEY)
			enteredKey = keyField.getText();
	}
	ActionListener cancelListener = event -> cancel();
	/**
	 * Resets result to 2 even if an earlier confirm set it to 0, so the last action wins.
	 */
	final void cancel() {
		result = 2;
		setVisible(false);
	}
	private JTextField serverField;
	private JTextField portField;
	/**
	 * Filled once in the static initializer and shared by all instances; indexes throughout the
	 * class point into this array.
	 */
	private static final String[] strings;

	// decodes the packed string table
	static {
		// Every slot starts as an empty string so any entry not produced by decoding is non-null.
		String[] decoded = new String[59];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Length of the first segment; each later segment's length is read from the character just
		// after the previous segment.
		char segmentLength = '\u0018';
		int pos = -1;
		int key = 94;
		boolean secondPart = false;
		while (dataLength > 0) {
			pos++;
			// Copies one segment, starting one past pos, into a char array for in-place XOR.
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 9;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 77;
						break;
					case 4:
						mask = 23;
						break;
					case 5:
						mask = 82;
						break;
					default:
						mask = 64;
						break;
				}
				// Each character is XORed with the current key combined with one of seven masks
				// picked by index modulo 7, so the mask pattern repeats every seven characters.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// If data remains, the next character gives the next segment length and the loop
			// continues from there.
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			// After the first data string is used up, the loop restarts once on a second string
			// with its own starting length and key; after that second string it stops.
			if (secondPart)
				break;
			secondPart = true;
			data = "";
			dataLength = "".length();
			segmentLength = '\b';
			pos = -1;
			key = 14;
		}
		// These two entries are fixed after decoding, so the button labels do not depend on the
		// table.
		decoded[32] = "Cancel";
		decoded[39] = "Confirm";
		strings = decoded;
		defaultKey = strings[33];
	}
}
