package unnamed;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** A 3D view device: what shows the scene through a camera; also builds the popup menus of components. */
public interface Device {

	/** The camera of the view; null while the view has none. */
	ViewCamera getCamera();

	/** Shows a popup menu of the group's entries (their own components) for {@code parent}, at (x, y) of the parent. */
	static JPopupMenu createPopup(ItemGroup group, Component parent, int x, int y) {
		JPopupMenu popup = new JPopupMenu();
		for (MenuEntry entry : group.getItems())
			popup.add(entry.getComponent());
		popup.setInvoker(parent);
		Point location = new Point(x, y);
		if (parent != null && parent.isShowing())
			SwingUtilities.convertPointToScreen(location, parent);
		popup.setLocation(location.x, location.y);
		popup.setVisible(true);
		return popup;
	}
}
