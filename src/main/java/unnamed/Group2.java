package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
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
	private long id;
	private String comment;
	private String description;
	private boolean visible = true;
	private int index;
	private GroupSource type;
	private Date modified;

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

	/** The drawable items of the group. */
	public List<Item> getItems() {
		return items;
	}

	/** The number of drawable items in the group. */
	public int getChildCount() {
		return items.size();
	}

	/** The first drawable item of the group, or null when it has none. */
	public Item getFirstChild() {
		return items.isEmpty() ? null : items.get(0);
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
		modified = new Date();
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

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/** The number of owners above the group. */
	public int getLevel() {
		int level = 0;
		for (Item2 owner = getOwner(); owner != null; owner = owner.getOwner())
			level++;
		return level;
	}

	public Date getCreatedDate() {
		return getDate();
	}

	/** When a typed value was last set, or null. */
	public Date getModifiedDate() {
		return modified;
	}

	public String getComment() {
		return comment;
	}

	public String getDescription() {
		return description;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getIndex() {
		return index;
	}

	public GroupSource getType() {
		return type;
	}

	public void setType(GroupSource type) {
		this.type = type;
	}

	/** The owning group, or null. */
	public Group2 getParentGroup() {
		return getOwner() instanceof Group2 ? (Group2) getOwner() : null;
	}

	/** A group holding the properties of {@code store}. */
	public static Group2 fromProperties(PropertyStore store) {
		Group2 group = new Group2();
		for (Map.Entry<Object, Object> entry : store.entries())
			group.setProperty(String.valueOf(entry.getKey()), entry.getValue(), true);
		return group;
	}
}
