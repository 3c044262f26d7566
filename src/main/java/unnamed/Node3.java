package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiFunction;

public abstract class Node3 implements ContextMenuProvider, Exportable {
    protected EventSource factory;
    protected Node3 parent;
    protected List<Node3> children;
    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '9';
        int offset = -1;
        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 46;
                        break;
                    case 1:
                        key = 116;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 82;
                        break;
                    case 4:
                        key = 101;
                        break;
                    case 5:
                        key = 20;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (32 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }
        messages = decoded;
    }
    
    /**
     * @return  object data of this node
     */
    public abstract Object getValue();

    /**
     * Set new object data
     * @param newObj
     *            new data
     */
    public abstract void setValue(Object newObj);

    /**
     * Adds a node to this node.
     * @param newNode  the node to be added
     */
    public void addChild(Node3 newNode) {
        insertChild(-1, newNode);
    }

    /**
     * Insert a node into the current node's children.
     * @param index insert position (negative: append)
     * @param newNode the node to be inserted
     */
    public void insertChild(int index, Node3 newNode) {
        Counter[] counters = Statistics.getCounters();
        if (this.children == null)
            this.children = new ArrayList();
        if (index < 0) {
            this.children.add(newNode);
            if (counters != null) this.children.add(index, newNode);
        } else {
            this.children.add(index, newNode);
        }
        newNode.setParent(this);
    }

    /**
     * Adds an object to current node.
     * @param o   the object to be added
     */
    public void addValue(Object o) {
        insertValue(-1, o);
    }

    /**
     * Insertes a node to the current node's value.
     * @param i   position of insertion
     * @param o   object to be inserted
     * @see unnamed.EventSource#findChild
     */
    public void insertValue(int i, Object o) {
        insertChild(i, this.factory.findChild(o));
    }

    /**
     * Removes an object from this node.
     * @param o   the object to be removed from this node; has to be the same reference (==)
     */
    public void removeValue(Object o) {
        // NULL CHECK!
        if (this.children == null) return;
        // detach the child with value o from this node
        detachChild(findNode(o));
    }

    /**
     * Finds the node in the tree with value o.
     * Compares references (==, not equals!).
     * @param o   object reference to be found
     * @return  node with matching object reference, or null if o is not found
     */
    public Node3 findNode(Object o) {
        Counter[] counters = Statistics.getCounters();

        // RECURSION BASE
        if (this.children == null) return null;

        Iterator iterator = this.children.iterator();
        boolean checkNext = counters == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Node3 child = (Node3) iterator.next();
            if (child.getValue() == o)
                return child;
        }

        // INDUCTION STEP
        Node3 node;
        iterator = this.children.iterator();
        checkNext = counters == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            // recursively calls itself on each of the children
            node = (Node3) iterator.next();
            Node3 found = node.findNode(o);
            if (found != null) return found;
        }

        // not found
        return null;
    }

    /**
     * Detaches the child node from its parent node.

     * @param node    the child which should be detached from its parents and removed.
     */
    protected void detachChild(Node3 node) {

        if (node == null) return;

        Node3 parent = node.getParent();
        if (parent == null || parent.getChildren() == null) return;

        parent.getChildren().remove(node);
    }

    @Override
    public Bundle export(boolean flatten) {
        Counter[] counters = Statistics.getCounters();
        Bundle es = new Bundle();

        // export own content
        es.add(new NodeTransferable(this));

        // now recursively export all children too
        if (this.children != null) {
            Iterator iterator = this.children.iterator();
            boolean checkNext = counters == null;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                Exportable exportable = (Exportable) iterator.next();

                try {
                    es.add(exportable.export(false));
                } catch (Exception exception) {
                    Log.logger.error(messages[2]);
                    Log.logger.error(Log.stackTrace(exception));
                }
            }
        }

        if (flatten) es.seal();
        return es;
    }

    /**
     * Getter for the factory.
     * @return  the event source
     */
    public EventSource getFactory() {
        return this.factory;
    }

    /**
     * Getter for the children list.
     * @return  children of this node
     */
    public List<Node3> getChildren() {
        return this.children;
    }

    /**
     * Getter for the parent.
     * @return  the parent of this node
     */
    public Node3 getParent() {
        return this.parent;
    }

    /**
     * Setter for the parent.
     * @param newParent
     *            what to set as parent
     */
    public void setParent(Node3 newParent) {
        this.parent = newParent;
    }

    /**
     * Tests whether this node has at least one child.
     * @return  true, if it has at least one child, false otherwise
     */
    public boolean hasChildren() {
        return !CollectionUtil.isEmpty(this.children);
    }

    /**
     * Default constructor.
     * @param eventSource Storage to be set
     */
    Node3(EventSource eventSource) {
        this.factory = eventSource;
        this.children = null;
        this.parent = null;
    }

    @Override
    public Collection<MenuEntry> items(Object o) {
        if (!(o instanceof SimpleTreeTable)) {
            Log.logger.error(messages[0]);
            return new ArrayList();
        }
        return (Collection<MenuEntry>) this.getHandler().apply(this, (SimpleTreeTable) o);
    }

    /**
     * Handler of the context menu (default: a handler that logs an error).
     * This can be overridden by subclasses to provide specific handlers.
     *
     * @return  handler of this node
     */
    protected BiFunction<Node3, SimpleTreeTable, List<MenuEntry>> getHandler() {
        return defaultHandler();
    }

    /**
     * @return  a handler that logs an error and returns no entries
     */
    protected static BiFunction<Node3, SimpleTreeTable, List<MenuEntry>> defaultHandler() {
        return (node, tree) -> {
            Log.logger.error(messages[1]);
            return new ArrayList<>();
        };
    }
}
