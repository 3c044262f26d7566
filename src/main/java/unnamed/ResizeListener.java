package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays a status panel's rows out anew when the panel is resized. */
class ResizeListener extends ComponentAdapter {

	private final StatusPanel panel;

	ResizeListener(StatusPanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentResized(ComponentEvent event) {
		panel.update();
	}
}
