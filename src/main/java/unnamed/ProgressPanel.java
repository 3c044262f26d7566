/*
 * Shows task progress as a horizontal strip holding a text label, a percentage bar running from 0
 * to 100, and a cancel button. Workers push progress through the setters or the null-tolerant
 * static helpers, or by firing a property change that carries an integer. Every progress write
 * stores the raw value in a float field, then hands its truncated int to the bar under the panel's
 * monitor. A run normally begins with start, which shows all parts and clears the cancel flag.
 * Callers poll isCancelled, then call hide or close.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ProgressPanel extends JPanel implements ActionListener, PropertyChangeListener {

	private JLabel label;

	private JProgressBar progressBar;

	/**
	 * When set through setCloseWhenDone, close also disposes the window that holds this panel.
	 */
	private boolean closeWhenDone = false;

	/**
	 * Raw progress value, which can fall outside 0..100. The bar's model clamps only what it
	 * displays, so after setProgress(150) the bar shows 100 and getProgress returns 150.
	 */
	private float progress = 0f;

	public void setCloseWhenDone(boolean val) {
		this.closeWhenDone = val;
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	public JLabel getLabel() {
		return label;
	}

	private JButton cancelButton;

	/**
	 * Cleared by start before each run and read through wasCancelled and isCancelled.
	 */
	boolean cancelled = false;

	public boolean wasCancelled() {
		return cancelled;
	}

	/**
	 * Does nothing if the button has not been built yet.
	 */
	public void setCancelAction(Action action) {

		if (cancelButton == null)
			return;

		String txt = cancelButton.getText();

		String tt = cancelButton.getToolTipText();

		// The icon is saved before setAction because configuring the button from an action can
		// replace its icon. A non-null saved icon is put back afterwards.
		Icon ico = cancelButton.getIcon();

		cancelButton.setAction(action);

		if (ico != null)
			cancelButton.setIcon(ico);
	}

	public void setPartsVisible(boolean value) {

		if (progressBar != null)
			progressBar.setVisible(value);

		if (cancelButton != null)
			cancelButton.setVisible(value);

		if (label != null)
			label.setVisible(value);

		validate();
	}

	/**
	 * Sets each part's visibility, the label text and the bar value in one call, skipping any part
	 * that is null. The validate call then lays the changed parts out again.
	 */
	public void update(boolean progressBarVisible, boolean cancelVisible, boolean labelVisible, String labelText,
			int progr) {

		progress = progr;

		if (progressBar != null) {
			progressBar.setVisible(progressBarVisible);
			progressBar.setValue(progr);
		}

		if (cancelButton != null) {
			cancelButton.setVisible(cancelVisible);
		}

		if (label != null) {
			label.setText(labelText);
			label.setVisible(labelVisible);
		}

		validate();
	}

	public void setText(String text) {
		label.setText(text);
	}

	public void setLabelVisible(boolean val) {
		label.setVisible(val);
	}

	public ProgressPanel() {
		this(true);
	}

	/**
	 * Adds the label, the bar and the button left to right. The label and the button start hidden,
	 * so only the bar shows until update or start reveals the rest.
	 */
	public ProgressPanel(boolean buttonVisible) {

		String iconName = "";

		if (!buttonVisible) {
			String hiddenIconName = strings[4];
		}

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		label = new JLabel(strings[1], SwingConstants.RIGHT);
		add(label);
		label.setVisible(false);

		progressBar = new JProgressBar(0, 100);
		setProgressValue(0);
		progressBar.setStringPainted(true);

		progressBar.setForeground(ColorPalette2.accent);

		// These calls write look-and-feel defaults for the whole application, not just for this
		// panel. They affect components that read those keys afterwards.
		UIManager.put(strings[6], Color.black);
		UIManager.put(strings[3], Color.black);

		progressBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));

		add(progressBar);

		cancelButton = new JButton();
		ImageIcon ico = IconLoader.loadIconFromDirAndName(strings[0], strings[5], 12);
		cancelButton.setIcon(ico);

		cancelButton.setVisible(false);
		add(cancelButton);

		// Builds the button first so that this call passes its null check and applies the action.
		setCancelAction(new SetFlagAction(this, iconName));

		setOpaque(true);
		validate();
	}

	public void close() {

		// A null cursor makes the panel use its parent's cursor again.
		setCursor(null);

		if (closeWhenDone)
			Bindings.windowOf(this).dispose();
	}

	/**
	 * Increments add up in the float, and the bar gets the truncated total. Adding 0.4 three times
	 * stores 1.2 and displays 1. The monitor keeps concurrent adds from losing updates.
	 */
	public void addProgress(float progress) {
		synchronized (this) {
			this.progress += progress;
			progressBar.setValue((int) this.progress);
		}
	}

	public void setProgress(float progress) {

		synchronized (this) {
			this.progress = progress;
			progressBar.setValue((int) this.progress);
		}

	}

	public void setProgressValue(int value) {
		synchronized (this) {
			this.progress = value;
			progressBar.setValue((int) this.progress);
		}
	}

	/**
	 * Converts a count into a percentage. For example, current 250 of total 1000 gives
	 * 100.0*250/1000 = 25.
	 */
	public void updateProgress(long current, long total) {

		// With a total of 0, the division gives NaN when current is 0, which casts to 0. It gives
		// infinity otherwise, which casts to Integer.MAX_VALUE and is clamped to 100 on the bar.
		int progr = (int) (100d * current / (double) total);

		synchronized (this) {
			this.progress = progr;
			progressBar.setValue((int) this.progress);
		}
	}

	public float getProgress() {
		return this.progress;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Compares with == on the name, so it matches only that exact string instance. The new
		// value must be an Integer; any other type makes the cast throw.
		if (strings[2] == evt.getPropertyName()) {
			setProgressValue((int) evt.getNewValue());

		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {

	}

	public void setIndeterminate(boolean value) {
		progressBar.setIndeterminate(value);
	}

	/**
	 * Shows or hides the bar together with the panel but leaves the label and the button as they
	 * were.
	 */
	@Override
	public void setVisible(boolean val) {
		super.setVisible(val);
		progressBar.setVisible(val);

		validate();
	}

	public void setVisibleParts(boolean progressBarVisible, boolean cancelVisible, boolean labelVisible) {

		// Hides the whole panel when all three flags are false, and shows it if any part stays
		// visible.
		super.setVisible(progressBarVisible || cancelVisible || labelVisible);

		if (progressBar != null)
			progressBar.setVisible(progressBarVisible);

		if (cancelButton != null)
			cancelButton.setVisible(cancelVisible);

		if (label != null)
			label.setVisible(labelVisible);

		validate();
	}

	public static boolean isCancelled(ProgressPanel progressPanel) {
		return progressPanel != null && progressPanel.wasCancelled();
	}

	/**
	 * Like the other static helpers, this does nothing for a null panel, so code without a UI can
	 * pass null.
	 */
	public static void start(ProgressPanel progressPanel, String labelText) {
		if (progressPanel != null) {
			progressPanel.cancelled = false;
			progressPanel.update(true, true, true, labelText, 0);
			progressPanel.setProgressValue(0);
		}
	}

	public static void hide(ProgressPanel progressPanel) {
		if (progressPanel != null) {
			progressPanel.setPartsVisible(false);
		}
	}

	public static void addProgressTo(ProgressPanel progressPanel, double value) {
		if (progressPanel != null) {
			progressPanel.addProgress((float) value);
		}
	}

	public static void setProgressTo(ProgressPanel progressPanel, double value) {
		if (progressPanel != null) {
			progressPanel.setProgressValue((int) value);
		}
	}

	public static double getProgressOf(ProgressPanel progressPanel) {
		return progressPanel != null ? progressPanel.progress : 0;
	}

	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char partLength = '\u0010';
		int offset = -1;
		if (dataLength == 0) { java.util.Arrays.fill(decoded, ""); strings = decoded; strings[2] = "progress"; } else
		outer: while (true) {
			int key = 72;
			offset++;
			String part = data.substring(offset, offset + partLength);
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean checkDone = charCount > 1;
				while (true) {
					if (checkDone) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (mode) {
								case 0:
									decoded[count++] = value;
									if ((offset += partLength) < dataLength) {
										partLength = data.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += partLength) < dataLength) {
										partLength = data.charAt(offset);
										continue outer;
									}
									data = "";
									dataLength = ""
											.length();
									partLength = '\u0010';
									offset = -1;
									break;
							}
							key = 62;
							offset++;
							part = data.substring(offset, offset + partLength);
							mode = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int charKey = key;
					int position = index;
					while (true) {
						char c = chars[position];
						int mask = switch (index % 7) {
							case 0 -> 108;
							case 1 -> 91;
							case 2 -> 4;
							case 3 -> 26;
							case 4 -> 111;
							case 5 -> 53;
							case 6 -> 61;
							default -> 61;
						};
						chars[position] = (char) (c ^ (charKey ^ mask));
						index++;
						if (key != 0) {
							checkDone = true;
							break;
						}
						charKey = key;
						position = key;
					}
				}
			}
		}
	}
}
