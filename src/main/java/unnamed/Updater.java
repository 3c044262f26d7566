package unnamed;

import java.util.List;
import java.util.Map;

import javafx.util.Pair;

/** Keeps the scene nodes of the items a renderer shows for one surface, changed by update passes. */
public interface Updater {

	void beginPass();

	/** The nodes shown, by item. */
	Map<Item, RenderNode> getNodes();

	/** Drops the nodes of {@code pairs}; returns how many items they stood for. */
	int remove(List<Pair<Item, RenderNode>> pairs, boolean notify);

	/** Shows {@code item}; returns {@code visited} plus the items it stands for. */
	int add(Item item, int visited, boolean notify);

	void finish();
}
