package unnamed;

/** A model: a tree of elements under one root element. */
public class Model3 {
    private Item2 root;

    /** The root element; made (with a context for the current account) when missing and {@code create} is set. */
    public Item2 getRoot(boolean create) {
        if (root == null && create) {
            root = new Item2();
            root.setContext(new Context2(AppContext3.getAccount()));
        }
        return root;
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
}
