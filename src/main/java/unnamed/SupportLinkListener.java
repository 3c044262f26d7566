package unnamed;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/** Opens a mail to the support address of the {@link AboutDialog} when its label is clicked. */
class SupportLinkListener extends MouseAdapter {

	final AboutDialog dialog;
	final String address;

	SupportLinkListener(AboutDialog dialog, String address) {
		this.dialog = dialog;
		this.address = address;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.MAIL))
			return;
		try {
			Desktop.getDesktop().mail(new URI("mailto", address, null));
		} catch (IOException | URISyntaxException ex) {
			Log.logger.warn(Log.describe(ex));
		}
	}
}
