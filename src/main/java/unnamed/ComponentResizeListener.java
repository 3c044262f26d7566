package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays a dialog or panel out anew when it is resized. */
class ComponentResizeListener extends ComponentAdapter {

	final java.awt.Container owner;

	ComponentResizeListener(java.awt.Container owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		owner.validate();
	}
}
