package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Opens the website of the {@link AboutDialog} in the desktop browser when its label is clicked. */
class WebsiteLinkListener extends MouseAdapter {

	final AboutDialog dialog;
	final String url;

	WebsiteLinkListener(AboutDialog dialog, String url) {
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		try {
			AboutDialog.openBrowserUrl(url, BuildInfo.appName, BuildInfo.getVersion());
		} catch (Exception ex) {
			Log.logger.warn(Log.describe(ex));
		}
	}
}
