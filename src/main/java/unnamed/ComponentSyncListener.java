package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractButton;

/**
 * Brings the debug tab up to date each time it is shown; the user's choice between the preset and the custom colours
 * goes to the owner listener.
 */
class ComponentSyncListener extends ComponentAdapter {

	final AppSession owner;
	private final Runnable refreshViews;
	private final Runnable refreshTools;

	ComponentSyncListener(AppSession owner, Runnable refreshViews, Runnable refreshTools, AbstractButton preset,
			AbstractButton custom, ToolsOwnerListener ownerListener) {
		this.owner = owner;
		this.refreshViews = refreshViews;
		this.refreshTools = refreshTools;
		preset.addItemListener(ownerListener);
	}

	@Override
	public void componentShown(ComponentEvent e) {
		refreshTools.run();
		refreshViews.run();
	}
}
