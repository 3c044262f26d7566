package unnamed;

/** A point-cloud tree shown as an item: the tree, the item it belongs to, whether it is shown, and its name. */
public class Item3 {

	private final Geometry3 tree;
	private final Object parent;
	private final boolean visible;
	private final String name;

	public Item3(Geometry3 tree, Object parent, boolean visible, String name) {
		this.tree = tree;
		this.parent = parent;
		this.visible = visible;
		this.name = name;
	}

	public Geometry3 getTree() {
		return tree;
	}

	public Object getParent() {
		return parent;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getName() {
		return name;
	}
}
