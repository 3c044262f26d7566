package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the right divider arrow of the view area switches the view toolbar's mode. */
@Deprecated
class RightArrowMouseListener extends MouseAdapter {
	final ViewToolbar host;

	RightArrowMouseListener(ViewToolbar host) {
		this.host = host;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		host.toggleMode();
	}
}
