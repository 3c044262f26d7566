package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The selection of the dock: the dock items selected and the scene object in focus. */
public class DockPlatform {

	private static final DockPlatform instance = new DockPlatform();

	private final List<DockItem> selection = new ArrayList<>();
	private SceneObject2 focused;

	public static DockPlatform getInstance() {
		return instance;
	}

	/** Empties the selection. */
	public void clear() {
		selection.clear();
	}

	public void select(DockItem item) {
		if (!selection.contains(item))
			selection.add(item);
	}

	public void focus(SceneObject2 object) {
		focused = object;
	}
}
