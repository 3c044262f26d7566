/*
 * Forms one node of the tree TreeController builds, holding an optional Item2, a child list
 * created on first use and a link to its parent. addChild and attachChild set the parent link that
 * removeNode relies on. findNode checks the direct children, then their subtrees, and removeNode
 * detaches the node it returns. export walks the subtree depth-first into nested Bundles, and
 * lookup resolves a key against the held data.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeNode2 implements Exportable {
    private Item2 data = null;
    public Item2 getData() { return this.data; }

    /**
     * Stays null until the first attach; isLeaf, findNode and removeNode all allow for that.
     */
    private ArrayList<TreeNode2> children = null;
    public ArrayList<TreeNode2> getChildren() { return this.children; }

    private TreeNode2 parent = null;
    public TreeNode2 getParent() { return this.parent; }

    /**
     * Owning controller; addChild passes it on to each new child.
     */
    private TreeController tree;
    public TreeController getTree() { return this.tree; }

    public TreeNode2(TreeController tree) {
        this.tree = tree;
    }

    public void setData(Item2 data) {
        this.data = data;
    }

    public boolean isLeaf() {
        // A node is a leaf when its list was never created or is empty, so removing its last child
        // makes it a leaf again.
        return children != null && children.size() > 0 ? false : true;
    }

    public void setParent(TreeNode2 parent) {
        this.parent = parent;
    }

    public void addChild(Item2 item) {
        TreeNode2 node = new TreeNode2(this.tree);
        node.setData(item);
        attachChild(node);
    }

    /**
     * Does not detach node from an earlier parent, so a node already in another list stays there
     * too while its parent link now points here.
     */
    public void attachChild(TreeNode2 node) {
        if (children == null)
            children = new ArrayList<TreeNode2>();

        children.add(node);
        node.setParent(this);
    }

    /**
     * Returns the direct child holding the item, or else the direct child
     * whose subtree contains it.
     */
    public TreeNode2 findNode(Item2 item) {
        if (children == null)
            return null;

        for (Iterator iter = children.iterator(); iter.hasNext();) {
            TreeNode2 node = (TreeNode2)iter.next();

            // Identity comparison: an equal but distinct Item2 does not match.
            if (node.getData() == item)
                return node;
        }

        // Deeper levels are searched only after every direct child fails, and the direct child is
        // returned, not the deeper node. Example: with root→A→B and item x at B, root.findNode(x)
        // returns A.
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            TreeNode2 node = (TreeNode2)iter.next();
            if (node.findNode(item) != null)
                return node;
        }

        return null;
    }

    /**
     * Removes the node findNode returns from that node's parent, which is this node, so the node's
     * whole subtree goes with it; an unknown item changes nothing.
     */
    public void removeNode(Item2 item) {
        if (children == null)
            return;

        TreeNode2 node = findNode(item);
        if (node == null)
            return;

        TreeNode2 parent = node.getParent();
        if (parent == null)
            return;

        if (parent.getChildren() != null)
            parent.getChildren().remove(node);
    }

    /**
     * Two names: one passed to Evaluator by lookup, the other logged when a child's export fails.
     */
    private static final String[] keys;

    static {
        // Every chunk of the data is preceded by its length.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        char chunkLength = '\f';
        int pos = 0;
        java.util.Arrays.fill(decoded, "");
        while (data.length() > 0) {
            decoded[count++] = decode(data.substring(pos, pos + chunkLength));
            pos += chunkLength;
            if (pos >= data.length())
                break;
            chunkLength = data.charAt(pos);
            pos++;
        }
        keys = decoded;
    }

    /**
     * Same seven-step XOR scheme as in TreeController, with a fixed mask; the chunk must not be
     * empty.
     */
    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int j = 0;
        do {
            int key;
            switch (j % 7) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 38;
                    break;
                case 4:
                    key = 14;
                    break;
                case 5:
                    key = 88;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (63 ^ key));
            j++;
        } while (j < chars.length);
        return new String(chars).intern();
    }

    @Override
    public Bundle export(boolean includeRoot) {
        Bundle snapshot = new Bundle();
        Bundle nextSnapshot;

        snapshot.add(new NodeTransferable(this));

        if (children != null)
            for (Iterator iter = children.iterator(); iter.hasNext(); ) {
                Exportable child = (Exportable)iter.next();
                try {
                    nextSnapshot = child.export(false);
                    snapshot.add(nextSnapshot);
                } catch (Exception e) {
                    Log.logger.error(keys[1]);
                    Log.logger.error(Log.stackTrace(e));
                }
            }

        try {
            if (includeRoot)
                snapshot.seal();
        } catch (Exception e) {
            // An exception from seal is rethrown unchanged through sneakyThrow, even if it is
            // checked.
            throw sneakyThrow(e);
        }

        return snapshot;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Exported
    public Object lookup(String key) {
        if (data == null)
            return null;

        if (data instanceof Evaluator) {
            return ((Evaluator)data).evaluate(TreeNode2.keys[0], key.split(""));
        } else
            return Resolver.resolve(key, data);
    }

    @Exported
    public Object lookupString(String key) {
        Object value = lookup(key);

        if (value == null)
            value = new String("");

        return value.toString();
    }

}
