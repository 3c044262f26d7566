/*
 * Shows a modal dialog for saving a given image: the user picks a destination path and a PNG or
 * JPG format, and OK writes the file. The constructor builds the panels and wires Escape and
 * Cancel to hide the dialog, and OK to saveImage. Labels and layout constraints come from a static
 * string table filled in a static initializer. Every show and hide passes through setVisible,
 * which reports it to the Controller. After a save, the owning AnnotationDialog gets the last
 * directory and is dismissed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
@Deprecated
public class ImageSaveDialog extends JDialog implements KeyHandler {
	
	protected static final String defaultTitle;
	private final JPanel contentPanel = new JPanel();
	private final ButtonGroup formatGroup = new ButtonGroup();
	private ColorPathChooserPanel pathChooser;
	private AnnotationDialog owner;
	/**
	 * Escape is bound to this listener in the constructor, so the key only hides the dialog and
	 * never saves.
	 */
	ActionListener escapeAction = event -> close();

	/**
	 * Receives a shown or hidden notification from setVisible for each change of visibility.
	 */
	private Controller dialogTracker;
	private static final String[] strings;

	static {
		// Unpack the encoded string table: two packed sources, each a run of length-prefixed chunks
		String[] decoded = new String[20];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 20;
		// Starts at -1 because each pass first steps over one character. After a chunk, the
		// character at pos gives the next chunk's length, and the next pos++ skips it. The first
		// chunk's length is the preset value.
		int pos = -1;
		while (packedLength > 0) {
			pos++;
			decoded[count++] = decode(packed.substring(pos, pos + chunkLength), 11);
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		packed = "";
		packedLength = packed.length();
		chunkLength = 10;
		pos = -1;
		while (packedLength > 0) {
			pos++;
			decoded[count++] = decode(packed.substring(pos, pos + chunkLength), 87);
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		// Entries 16, 13 and 1 are then overwritten with literals, whatever the loops produced.
		strings = decoded;
		strings[16] = "image";
		strings[13] = "Cancel";
		strings[1] = "OK";
		defaultTitle = strings[18];
	}

	/**
	 * XORs each character with key ^ mask, where the mask cycles through seven fixed values by
	 * position modulo 7, and returns the interned result. Applying it twice with the same key
	 * restores the input.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 20;
					break;
				case 4:
					mask = 78;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 106;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	public ImageSaveDialog(AnnotationDialog owner, BufferedImage image, Controller dialogTracker) {
		super(owner);
		String tag = AnnotationDialog.getTag();
		this.dialogTracker = dialogTracker;
		this.owner = owner;
		setModal(true);
		// Application modality blocks input to every other window, and super.setVisible(true) does
		// not return until the dialog is hidden.
		setModalityType(ModalityType.APPLICATION_MODAL);
		// Closing the window hides the dialog instead of disposing it.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		// Handle the "Escape" keystroke
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever child component has focus.
		this.getRootPane().registerKeyboardAction(escapeAction, stroke,
												  JComponent.WHEN_IN_FOCUSED_WINDOW);
		setBounds(100, 100, 450, 247);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new MigLayout("", strings[15], strings[5]));

		JPanel pathPanel = new JPanel();
		pathChooser = new ColorPathChooserPanel(pathPanel, null, null, strings[4],
								strings[12], strings[2], 
								false, false, true);
		contentPanel.add(pathChooser, strings[10]);
		
		JPanel formatPanel = new JPanel();
		formatPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		contentPanel.add(formatPanel, strings[0]);
		formatPanel.setLayout(new MigLayout("", strings[6], strings[8]));
		
		JLabel lblNewLabel_1 = new JLabel(strings[7]);
		formatPanel.add(lblNewLabel_1, strings[11]);
		
		JRadioButton rdbtnNewRadioButton = new JRadioButton(ImageFormat.PNG.toString());
		rdbtnNewRadioButton.setActionCommand(ImageFormat.PNG.toString());
		formatGroup.add(rdbtnNewRadioButton);
		// PNG starts selected, and a ButtonGroup cannot be cleared by clicking, so getSelection()
		// in the OK handler has a selection to read.
		rdbtnNewRadioButton.setSelected(true);
		formatPanel.add(rdbtnNewRadioButton, strings[19]);
		
		JRadioButton rdbtnJpeg = new JRadioButton(ImageFormat.JPG.toString());
		rdbtnJpeg.setActionCommand(ImageFormat.JPG.toString());
		formatGroup.add(rdbtnJpeg);
		formatPanel.add(rdbtnJpeg, strings[14]);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		JButton cancelButton = new JButton(strings[13]);
		// Hides without saving or touching the owner.
		cancelButton.addActionListener((var e) -> {
			setVisible(false);
		});
		buttonPane.add(cancelButton);
		JButton okButton = new JButton(strings[1]);
		okButton.addActionListener((var e) -> {
			ImageFormat format = ImageFormat.fromName(formatGroup.getSelection().getActionCommand());
			Path path = pathChooser.getPath();
			File pathFile = path.toFile();
			// Auto-generate file name if path points to directory
			if (pathFile.isDirectory()) {
				int count = 0;
				String countStr = count == 0 ? "" : count + "";
				do {
					pathFile = path
						.resolve(strings[16] + countStr + format.getExtension())
						.toFile();
					count++;
					countStr = count + "";
				} while(pathFile.exists());
			}
			saveImage(image, pathFile, format);
		});
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);
		if (tag == null)
			Counter.setCount(Counter.getCount() + 1);
	}
	
	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		// Reports every key event as handled, without looking at it.
		return true;
	}

	public void saveImage(BufferedImage image, File pathFile, ImageFormat format) {
		// A failed write is only logged. The last directory is still recorded, the owner dismissed
		// and the dialog hidden.
		if (!ImageWriter.write(image, pathFile, format)) {
			Log.logger.error(strings[9]);
		}
		owner.setLastDirectory(pathFile.toPath());
		owner.dismiss();
		setVisible(false);
	}
	
	@Override
	public void setVisible(boolean visible) {
		String tag = AnnotationDialog.getTag();
		if (visible) {
			// The tracker is notified before super.setVisible, because for this modal dialog that
			// call blocks until the dialog is hidden again.
			setLocationRelativeTo(owner);
			dialogTracker.onDialogShown(this);
		}
		else
			dialogTracker.onDialogHidden(this);
		super.setVisible(visible);
	}
	
	private void close() {
		setVisible(false);
	}
}
