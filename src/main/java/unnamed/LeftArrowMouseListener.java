package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the left divider arrow of the view area switches the view toolbar's mode. */
@Deprecated
class LeftArrowMouseListener extends MouseAdapter {
	final ViewToolbar host;

	LeftArrowMouseListener(ViewToolbar host) {
		this.host = host;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		host.toggleMode();
	}
}
