/*
 * A file chooser whose dialog gets the application's default icon, and which turns DefaultSettings
 * off while an open dialog is on screen.
 */
package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public class OpenFileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;
	private JDialog dialog;
	static ResourceLocator iconResources = new ResourceLocator();

	public OpenFileChooser() {
		// The listener receives this chooser for its component events.
		addComponentListener(new OpenFileChooserListener(this));
	}

	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog rc = super.createDialog(parent);
		rc.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.defaultUrl()));
		dialog = rc;
		return rc;
	}

	@Override
	public int showOpenDialog(Component component) {
		// showOpenDialog blocks until the modal dialog closes, so DefaultSettings stays inactive
		// while the dialog is open and is turned back on before the result is returned.
		DefaultSettings.setActive(false);
		int showOpenDialog = super.showOpenDialog(component);
		DefaultSettings.setActive(true);
		return showOpenDialog;
	}

	/**
	 * Only valid after createDialog has run, since that is where dialog is set.
	 */
	public void setDialogIcon(String iconName) {
		Image iconImg = Toolkit.getDefaultToolkit().getImage(ResourceLocator.findResource(iconName));
		dialog.setIconImage(iconImg);
	}
}
