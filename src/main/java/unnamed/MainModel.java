package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The model of the main window's views: the overlay shapes drawn over them, the last added on top. */
public class MainModel {

	private final List<OverlayShape> overlays = new CopyOnWriteArrayList<>();

	public void addOverlay(OverlayShape overlay) {
		overlays.add(overlay);
	}

	/** Removes {@code overlay}; nothing happens for null or a shape not shown. */
	public void removeOverlay(OverlayShape overlay) {
		overlays.remove(overlay);
	}

	/** The overlay on top, or null when none is shown. */
	public OverlayShape getOverlay() {
		return overlays.isEmpty() ? null : overlays.get(overlays.size() - 1);
	}
}
