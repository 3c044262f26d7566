package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Brings the debug tab up to date when it gains the focus. */
class FocusSyncListener extends FocusAdapter {

	final AppSession owner;
	private final Runnable refreshViews;
	private final Runnable refreshTools;

	FocusSyncListener(AppSession owner, Runnable refreshViews, Runnable refreshTools) {
		this.owner = owner;
		this.refreshViews = refreshViews;
		this.refreshTools = refreshTools;
	}

	@Override
	public void focusGained(FocusEvent e) {
		refreshTools.run();
		refreshViews.run();
	}
}
