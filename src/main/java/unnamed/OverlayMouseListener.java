package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Clicks on the mode icon over a panorama view: switch the view's locator between its scan and UHD modes. */
public class OverlayMouseListener extends MouseAdapter {

	private final PovPanel panel;
	private final PovPanel source;
	private final AppContext4 context;

	public OverlayMouseListener(PovPanel panel, PovPanel source, AppContext4 context) {
		this.panel = panel;
		this.source = source;
		this.context = context;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (context != null && panel.getLocator() != null)
			source.switchLocation(null);
	}
}
