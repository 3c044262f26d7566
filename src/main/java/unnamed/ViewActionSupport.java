package unnamed;

import java.awt.Component;
import java.util.List;

/** Helps the view menus: the kind of view a component is, and the locate entries of a view itself. */
public final class ViewActionSupport {

	private ViewActionSupport() {
	}

	/** The kind of view {@code component} is: a panorama view, a map, a 3D view, or all views for another component. */
	public static LayerType viewOf(Component component) {
		if (component instanceof PovPanel)
			return LayerType.POV;
		if (component instanceof Component2 view)
			return view.getLayerType() != null ? view.getLayerType() : LayerType.ALL;
		if (component instanceof SceneBrowserDialog)
			return LayerType.GROUP_BROWSER;
		return LayerType.ALL;
	}

	/** The kind of the default view {@code view} (all views when there is none). */
	public static LayerType defaultView(Component2 view) {
		return view == null ? LayerType.ALL : viewOf(view);
	}

	/** Adds to {@code entries} the entry that makes the view {@code component} look at {@code element}, if it is a view. */
	public static void addLocateEntries(List<MenuEntry> entries, SceneObject2 element, Component component) {
		if (component instanceof Component2 view)
			entries.add(new MenuItem(ViewAction.LOCATE.getLabel(), () -> view.focus(element)));
	}
}
