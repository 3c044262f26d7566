package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

/** The show/hide action of a 3D dock panel: shows or hides the station markers of its canvas. */
class ViewerToggleListener implements SelectableDockActionListener {
	final Viewer3DPanel owner;

	ViewerToggleListener(Viewer3DPanel owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		owner.updateToggleText();
		if (owner.canvas != null)
			owner.canvas.setDisplayStations(owner.toggleAction.isSelected(), true);
	}
}
