package unnamed;

/** A model: a tree of elements under one root element. */
public class Model3 extends Model {
    private Item2 root;

    public Model3() {
        super(null, null);
    }

    /** The root element; made (with a context of the current account that stands for it) when missing and {@code create} is set. */
    public Item2 getRoot(boolean create) {
        if (root == null && create) {
            Group2 group = new Group2();
            group.setContext(Context2.create(null, false, false, AppContext3.getAccount(), group));
            root = group;
        }
        return root;
    }

    /** The root element as a group (made when missing). */
    public Group2 getRootGroup() {
        return (Group2) getRoot(true);
    }

    /** The style new items of the model get (that of the root group's items: 0, the plain style). */
    public int getStyle(boolean create) {
        Group2 root = create ? getRootGroup() : (Group2) getRoot(false);
        return root == null || root.getItems().isEmpty() ? 0 : root.getItems().get(0).getStyle();
    }

    /**
     * Inserts the node into the model under parent (the root when null), at index (-1: last), in the given context.
     */
    public void insert(Item2 node, Context2 context, Options options, boolean notify, int index, Item2 parent) {
        final Item2 owner = parent != null ? parent : getRoot(true);
        node.setContext(context);
        owner.addChild(node);
        if (index >= 0) {
            owner.getChildren().remove(node);
            owner.getChildren().add(index, node);
        }
    }

    /** The items of kind {@code kind} (see {@link Item#getKind()}) of the root group. */
    public java.util.List<Item> getItemsOfType(int kind) {
        java.util.List<Item> items = new java.util.ArrayList<>();
        getRootGroup().forEachItem(item -> {
            if (item.getKind() == kind)
                items.add(item);
        });
        return items;
    }

    /** The group new items go to: the root group (made when missing and {@code create} is set). */
    public Group2 getActiveGroup(boolean create) {
        return (Group2) getRoot(create);
    }

    public Group2 getDefaultGroup() {
        return getRootGroup();
    }

    /** Adds a drawable item to the default group ({@code notify}: unused). */
    public void add(Item item, boolean notify) {
        getDefaultGroup().addItem(item);
    }

    /** A new group named {@code name} under the root group, with a context for the current account over it ({@code unitScale}: that of the items to come, which keep their own). */
    public Context2 createContext(String name, double unitScale) {
        Group2 group = new Group2(name);
        getRootGroup().addChild(group);
        Context2 context = new Context2(AppContext3.getAccount());
        context.setGroup(group);
        return context;
    }
}
