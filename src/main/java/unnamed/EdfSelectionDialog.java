/*
 * Modal dialog that lets the user choose between a standard and an advanced EdfMode and shows a
 * log listing which Feature values are included and which are not. The constructor builds the
 * header, the radio panel, the Cancel and OK buttons and the log pane, then defines three text
 * styles. Clicking either radio button rebuilds the log through refreshLog, which writes each line
 * with appendText. Because the dialog is application-modal, a caller's setVisible(true) blocks
 * until cancel or acceptSelection hides it; getResult and getMode then hold the outcome. Every
 * label, layout constraint and resource path is read from the strings table built by the static
 * initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class EdfSelectionDialog extends JDialog {
	private static final long serialVersionUID = -1385175209613859822L;

	public Style defaultStyle;

	public Style fontStyle;
	public Style errorStyle;

	JRadioButton standardRadio;
	JRadioButton advancedRadio;
	private JPanel actionPanel;
	private JPanel modePanel;
	private HeaderPanel headerPanel;
	private JButton okButton;

	/**
	 * Starts as CANCEL_OPTION, and in this class only acceptSelection sets OK_OPTION, so any other
	 * way of closing reports a cancel unless other code changes it.
	 */
	public int result = JOptionPane.CANCEL_OPTION;

	private final ButtonGroup modeGroup = new ButtonGroup();
	public String pendingText = "";
	/**
	 * Holds UNDEFINED only until the constructor copies defaultMode into it; acceptSelection
	 * overwrites it and cancel does not, so after a cancel getMode returns the mode that was
	 * passed in.
	 */
	private EdfMode mode = EdfMode.UNDEFINED;

	// #############################################################################################################################################

	public EdfSelectionDialog(final JDialog parent, final EdfMode defaultMode) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);

		final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Instance field initializers run right after super(), so cancelListener, declared further
		// down, is already set here; Escape anywhere in the window calls cancel.
		rootPane.registerKeyboardAction(cancelListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setIconImage(Toolkit.getDefaultToolkit()
				.getImage(EdfSelectionDialog.class.getResource(strings[36])));
		mode = defaultMode;

		addWindowListener(new WindowCloseListener(this, defaultMode));
		setTitle(strings[41]);
		setSize(380, 407);
		getContentPane().setLayout(new MigLayout("", strings[16], strings[15]));

		headerPanel = new HeaderPanel(false);
		getContentPane().add(headerPanel, strings[37]);

		modePanel = new JPanel();
		modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(modePanel, strings[31]);
		modePanel.setLayout(new MigLayout("", strings[9], strings[29]));

		standardRadio = new JRadioButton(strings[18]);
		standardRadio.setFont(new Font(strings[1], Font.PLAIN, 12));
		standardRadio.addActionListener(e -> refreshLog());
		modeGroup.add(standardRadio);
		// setSelected fires no action event, so refreshLog does not run here and the log keeps its
		// initial text until the user clicks a radio button.
		standardRadio.setSelected(true);
		modePanel.add(standardRadio, strings[39]);

		advancedRadio = new JRadioButton(strings[35]);
		advancedRadio.setFont(new Font(strings[38], Font.PLAIN, 12));
		advancedRadio.addActionListener(e -> refreshLog());
		// Read here but used only at the end of the constructor.
		final int runtimeFlag = RuntimeFlags.value();
		modeGroup.add(advancedRadio);
		modePanel.add(advancedRadio, strings[3]);

		actionPanel = new JPanel();
		actionPanel.setBorder(null);
		getContentPane().add(actionPanel, strings[24]);
		actionPanel.setLayout(new MigLayout(strings[13], strings[10], strings[17]));

		final JPanel panel_3 = new JPanel();
		actionPanel.add(panel_3, strings[2]);
		panel_3.setLayout(new MigLayout(strings[32], strings[22], strings[25]));

		final JButton cancel = new JButton(strings[26]);
		cancel.setActionCommand(strings[27]);
		cancel.setIcon(IconLoader.loadIconFromDirAndName(strings[21], strings[40], 16));
		cancel.addActionListener(e -> cancel());
		panel_3.add(cancel, strings[5]);

		okButton = new JButton(strings[12]);
		okButton.setFont(new Font(strings[38], Font.BOLD, 11));
		okButton.setActionCommand(strings[20]);
		okButton.setIcon(IconLoader.loadIconFromDirAndName(strings[28], strings[14], 16));
		okButton.addActionListener(e -> acceptSelection());

		// Makes Enter trigger okButton, and so acceptSelection.
		getRootPane().setDefaultButton(okButton);
		panel_3.add(okButton, strings[6]);

		logScroll = new JScrollPane();
		getContentPane().add(logScroll, strings[34]);

		logPane = new JTextPane();
		logScroll.setViewportView(logPane);

		logPane.setText(strings[30]);
		// pack replaces the earlier setSize with the layout's preferred size; it runs before
		// setLocationRelativeTo so that centering uses that final size.
		pack();
		setLocationRelativeTo(parent);

		defaultStyle = logPane.getStyle(strings[33]);

		// fontStyle inherits from defaultStyle and changes only the font family; errorStyle
		// inherits from fontStyle and adds red, so error text keeps the same family.
		fontStyle = logPane.addStyle(strings[42], defaultStyle);
		StyleConstants.setFontFamily(fontStyle, strings[11]);

		errorStyle = logPane.addStyle(strings[0], fontStyle);
		StyleConstants.setForeground(errorStyle, Color.RED);

		// Bumps the shared counter while the runtime flag is cleared
		if (runtimeFlag == 0) {
			int count = RuntimeCounter.get();
			count++;
			RuntimeCounter.set(count);
		}
	}

	// #############################################################################################################################################

	final void refreshLog() {
		// Rebuilds the log from scratch: it clears the document, writes two heading strings, the
		// label of each Feature whose isIncluded is true, a blank line, two more headings, and
		// then the labels whose isIncluded is false, both lists in Feature declaration order.
		final Document doc = logPane.getDocument();
		try {
			// The removed range always runs from 0 to the current length, so a failure is only
			// logged and the rebuild goes on.
			doc.remove(0, doc.getLength());
		} catch (final BadLocationException e) {
			Log.logger.debug(Log.formatException(e));
		}

		appendText(strings[23]);
		appendText(strings[4]);

		for (final Feature f : Feature.values()) {
			if (f.isIncluded()) {
				appendText(f.getLabel() + "\n");
			}
		}
		appendText("\n");

		appendText(strings[8]);
		appendText(strings[19]);
		for (final Feature f : Feature.values()) {
			if (!f.isIncluded()) {
				appendText(f.getLabel() + "\n");
			}
		}

		// Enabled after every rebuild, whichever radio button is selected.
		okButton.setEnabled(true);
	}

	// #############################################################################################################################################

	private JTextPane logPane;
	private JScrollPane logScroll;

	// #############################################################################################################################################

	public void appendText(final String txt) {
		try {
			// With the caret at the end and nothing selected, replaceSelection inserts txt there,
			// so each call appends after the earlier text.
			final Document doc = logPane.getDocument();
			logPane.setCaretPosition(doc.getLength());
			logPane.replaceSelection(txt);

			// modelToView can return null while the pane has no size yet; scrolling is then
			// skipped and the text is still appended.
			final Rectangle r = logPane.modelToView(doc.getLength());
			if (r != null) {
				logPane.scrollRectToVisible(r);
			}

		} catch (final BadLocationException e) {
			// Failures are printed with a prefix instead of being thrown, so refreshLog continues
			// with its next line.
			System.out.println(strings[7] + e);
		}
	}

	// #############################################################################################################################################

	private void acceptSelection() {
		result = JOptionPane.OK_OPTION;
		setVisible(false);
		pendingText = "";
		// standardRadio starts selected and a ButtonGroup cannot be emptied by clicking, so
		// anything other than standard means advancedRadio and maps to EDFAVANCEE.
		mode = standardRadio.isSelected() ? EdfMode.EDFSTANDARD : EdfMode.EDFAVANCEE;
	}

	// #############################################################################################################################################

	final void cancel() {
		// Resets result even if OK was pressed earlier, and leaves mode and pendingText as they
		// were.
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}

	// #############################################################################################################################################

	public int getResult() {
		return result;
	}

	// #############################################################################################################################################

	/**
	 * @return the mode
	 */
	public EdfMode getMode() {
		return mode;
	}

	// #############################################################################################################################################

	ActionListener cancelListener = e -> cancel();
	/**
	 * Filled once by the static initializer with 43 entries that the constructor and methods read
	 * by fixed index.
	 */
	private static final String[] strings;

	static {
		final String[] decoded = new String[43];
		// Pre-filling means any index the loop never reaches holds a String rather than null.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 10;
		int pos = -1;
		int key = 28;
		// The test reads dataLength, so a segment of length zero ends decoding without entering
		// the body.
		while (dataLength > 0) {
			// pos starts at -1 and is bumped before each substring, so the first chunk begins at 0
			// and every later chunk begins just past the character that gave its length.
			pos++;
			final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			// Each character is XOR-ed with the segment key and a rotating mask
			do {
				final int mask;
				// Masks repeat every 7 characters: index 9 uses the case-2 mask, the same as index
				// 2.
				switch (index % 7) {
				case 0:
					mask = 119;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 96;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 40;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// intern makes equal decoded strings share one pooled instance.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				// After a chunk, pos points at the next character, whose code is the next chunk's
				// length; for example, a 10-character chunk at 0 leaves pos at 10, and charAt(10)
				// sets the length of the chunk that starts at 11.
				chunkLength = data.charAt(pos);
				continue;
			}
			// A key of 127 means the second segment has just ended, so decoding stops instead of
			// switching again.
			if (key == 127) {
				break;
			}
			// Switch to the second segment, which uses another key
			data = "";
			dataLength = data.length();
			chunkLength = 28;
			pos = -1;
			key = 127;
		}
		strings = decoded;
	}

}
