package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/** Hides a {@link TransformPanel} (and stops its key handling) when its popup is cancelled. */
class PopupCloseListener implements PopupMenuListener {

	private final TransformPanel panel;

	PopupCloseListener(TransformPanel panel) {
		this.panel = panel;
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		panel.setVisible(false);
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}
}
