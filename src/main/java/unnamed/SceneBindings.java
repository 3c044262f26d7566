package unnamed;

import java.util.Map;
import java.util.WeakHashMap;

/** The bindings of scene items in the renderers of the views: each item gets one branch group a renderer. */
public final class SceneBindings {

	private static final Map<Component2.Renderer, Map<SceneItem, SceneBinding>> BINDINGS = new WeakHashMap<>();

	private SceneBindings() {
	}

	/** The binding of {@code item} in {@code renderer}, made (its branch group built) on first use; null without an item. */
	public static synchronized SceneBinding find(SceneItem item, Component2.Renderer renderer) {
		if (item == null)
			return null;
		return BINDINGS.computeIfAbsent(renderer, r -> new WeakHashMap<>())
				.computeIfAbsent(item, i -> new SceneBinding(i, i.createBranchGroup(null)));
	}
}
