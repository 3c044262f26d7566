/*
 * A file chooser whose dialog carries the application's default icon and whose look is built under
 * the system look and feel, while the rest of the program keeps its own. updateUI swaps the global
 * look and feel, rebuilds the chooser's UI, takes a background colour, then restores the previous
 * one.
 */
package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class IconFileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;
	private JDialog dialog;
	static ResourceLocator iconResources;

	private static final String backgroundKey;

	// decodes the UI colour key, then creates the resource locator
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 107;
				break;
			case 1:
				mask = 23;
				break;
			case 2:
				mask = 35;
				break;
			case 3:
				mask = 12;
				break;
			case 4:
				mask = 124;
				break;
			case 5:
				mask = 26;
				break;
			default:
				mask = 16;
				break;
			}
			chars[index] = (char) (chars[index] ^ (20 ^ mask));
			index++;
		}
		backgroundKey = new String(chars).intern();
		iconResources = new ResourceLocator();
	}

	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog rc = super.createDialog(parent);
		rc.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.defaultUrl()));
		// Kept so setDialogIcon can change the icon later.
		dialog = rc;
		return rc;
	}

	/**
	 * Only valid after createDialog has run, since that is where dialog is set.
	 */
	public void setDialogIcon(String iconName) {
		Image iconImg = Toolkit.getDefaultToolkit().getImage(ResourceLocator.findResource(iconName));
		dialog.setIconImage(iconImg);
	}

	public void updateUI() {
		LookAndFeel old = UIManager.getLookAndFeel();
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Throwable ex) {
			// If the system look and feel cannot be set, the chooser is built with the current one
			// and nothing is restored.
			old = null;
		}

		super.updateUI();

		if (old != null) {
			// Read before restoring, so the colour comes from the system look and feel's defaults.
			setBackground(UIManager.getColor(backgroundKey));
			setOpaque(true);
			try {
				UIManager.setLookAndFeel(old);
			} catch (UnsupportedLookAndFeelException exception) {
				Log.logger.debug(Log.format(exception));
			}
		}
	}
}
