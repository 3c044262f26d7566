package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** A group (page) of a model tree: holds drawable items and child groups, has a title, colour and text style. */
public class Group2 extends Item2 {

	private final List<Item> items = new ArrayList<>();
	private String title;
	private Color color = Color.GRAY;
	private boolean assembly;
	private Model3 model;
	private Tree tree;
	private Boolean bold;
	private Boolean italic;
	private Boolean underlined;
	private boolean styleInherited;

	public Group2() {
	}

	public Group2(String name) {
		super(name, null);
		this.title = name;
	}

	/** Adds a drawable item to the group. */
	public void addItem(Item item) {
		items.add(item);
		item.setGroup(this);
	}

	public void forEachItem(Consumer<? super Item> action) {
		items.forEach(action);
	}

	/** Applies {@code action} to the direct child groups. */
	public void forEachChild(Consumer<? super Group2> action) {
		for (SequenceItem child : getChildren()) {
			if (child instanceof Group2)
				action.accept((Group2) child);
		}
	}

	/** Applies {@code action} to all groups below this one, depth first. */
	public void forEachDescendant(Consumer<? super Group2> action) {
		forEachChild(g -> {
			action.accept(g);
			g.forEachDescendant(action);
		});
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public boolean isAssembly() {
		return assembly;
	}

	public void setAssembly(boolean assembly) {
		this.assembly = assembly;
	}

	/** Sets the typed value {@code key} (null removes it). */
	public boolean setProperty(ItemType key, Object value) {
		return setValue(key, value, true);
	}

	/** The model of the group, else the model of its nearest owning group. */
	public Model3 getModel() {
		if (model == null && getOwner() instanceof Group2)
			return ((Group2) getOwner()).getModel();
		return model;
	}

	public void setModel(Model3 model) {
		this.model = model;
	}

	/** The tree showing the group, else the tree of its nearest owning group. */
	public Tree getTree() {
		if (tree == null && getOwner() instanceof Group2)
			return ((Group2) getOwner()).getTree();
		return tree;
	}

	public void setTree(Tree tree) {
		this.tree = tree;
	}

	public void setBold(Boolean bold, boolean inherited) {
		this.bold = bold;
		this.styleInherited = inherited;
	}

	public void setItalic(Boolean italic, boolean inherited) {
		this.italic = italic;
		this.styleInherited = inherited;
	}

	public void setUnderlined(Boolean underlined, boolean inherited) {
		this.underlined = underlined;
		this.styleInherited = inherited;
	}
}
