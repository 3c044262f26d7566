/*
 * Keeps a tree of Item2 values under a root node with no data, and reacts to state changes by
 * reshaping that tree and announcing the change to registered TreeListener objects. The
 * constructor and two handlers rebuild the whole tree from an item list. One handler adds a single
 * child to the root, one removes a node by item, and others only notify. Each notifying handler
 * builds a fresh ModelEvent holding this controller and the session read from the incoming Change.
 * getSnapshot exports the current root, so it reflects the latest rebuild.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class TreeController implements StateListener {
    /**
     * Created with the controller and exposed only through getRegistry; nothing else in this class
     * reads it.
     */
    private Store registry = new Store();
    public Store getRegistry() { return this.registry; }

    /**
     * Holds TreeListener registrations; getListeners returns a new array, so handlers iterate a
     * copy that adds or removes during notification do not disturb.
     */
    private final EventListenerList listeners = new EventListenerList();

    /**
     * Replaced with a new node on each rebuild; it has null data, and every item from a rebuild
     * becomes its direct child.
     */
    protected TreeNode2 root = null;

    protected AppContext4 model;
    public AppContext4 getModel() { return this.model; }

    protected Session3 context = null;
    public Session3 getContext() { return this.context; }

    /**
     * Context and model are stored before rebuild, so the tree exists once construction ends; a
     * null list yields a root with no children.
     */
    public TreeController(Session3 context, AppContext4 model, ArrayList<Item2> items) {
        this.context = context;
        this.model = model;
        rebuild(items);
    }

    /**
     * Registers the listener only if that exact instance (compared with ==) is not already
     * present. Example: adding L twice leaves one entry, so L is notified once per event and one
     * removeTreeListener call drops it.
     */
    public void addTreeListener(TreeListener listener) {
        boolean skip = false;

        TreeListener[] listeners = getTreeListeners();
        for (int i = 0; i < listeners.length && !skip; i++)
            if (listeners[i] == listener)
                skip = true;

        if (!skip)
            this.listeners.add(TreeListener.class, listener);
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeTreeListener(TreeListener listener) {
        this.listeners.remove(TreeListener.class, listener);
    }

    public TreeListener[] getTreeListeners() {
        return this.listeners.getListeners(TreeListener.class);
    }

    /**
     * Passes includeRoot true, so the returned Bundle is sealed and its first entry describes the
     * root with null data.
     */
    public Bundle getSnapshot() {
        return root.export(true);
    }

    /**
     * Discards the old tree and builds a flat one: a new root plus one child per item, in list
     * order. Items are not de-duplicated, so an item listed twice gets two nodes.
     */
    public void rebuild(ArrayList<Item2> items) {
        root = new TreeNode2(this);
        root.setData(null);

        if (items != null)
            for (Iterator<Item2> iter = items.iterator(); iter.hasNext();) {
                Item2 item = iter.next();

                TreeNode2 node = new TreeNode2(this);
                node.setData(item);
                root.attachChild(node);
            }
    }

    /**
     * Names used as keys into Change and ModelEvent maps; indices 0 and 4 hold the same name, as
     * do 1 and 5, 3 and 6, and 2 and 7.
     */
    private static final String[] keys;

    static {
        // The data holds two encoded parts; every chunk in a part is preceded by its length.
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        char chunkLength = '\b';
        int mask = 99;
        boolean secondPart = false;
        int pos = 0;
        java.util.Arrays.fill(decoded, "");
        while (data.length() > 0) {
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), mask);
            pos += chunkLength;
            if (pos < data.length()) {
                chunkLength = data.charAt(pos);
                pos++;
                continue;
            }
            if (secondPart)
                break;
            data = "";
            chunkLength = '\u0016';
            mask = 4;
            secondPart = true;
            pos = 0;
        }
        keys = decoded;
        // These literal assignments come last in the initializer, so they are the values every
        // handler reads.
        keys[0] = "session";
        keys[1] = "source";
        keys[2] = "item";
        keys[3] = "items";
        keys[4] = "session";
        keys[5] = "source";
        keys[6] = "items";
        keys[7] = "item";
    }

    /**
     * XORs each character with a per-position value from a seven-step cycle combined with mask,
     * then interns the result. The do-while reads index 0 before testing length, so the chunk must
     * not be empty.
     */
    private static String decode(String chunk, int mask) {
        char[] chars = chunk.toCharArray();
        int j = 0;
        do {
            int key;
            switch (j % 7) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 6;
                    break;
                case 4:
                    key = 20;
                    break;
                case 5:
                    key = 122;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (mask ^ key));
            j++;
        } while (j < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void onEventA(Change state) {
        // Reads the session and item list from the change; without a list the tree stays as it was
        // and no listener is called.
        Session3 session = (Session3)state.get(TreeController.keys[4]);
        ArrayList<Item2> items = (ArrayList<Item2>)state.get(TreeController.keys[6]);

        if (items == null)
            return;

        this.rebuild(items);

        // Skips building the event when no listener is registered; otherwise every listener gets
        // onNodeLoaded after the rebuild.
        if (getTreeListeners() != null && getTreeListeners().length > 0) {
            ModelEvent e = new ModelEvent();
            e.put(TreeController.keys[1], this);
            e.put(TreeController.keys[4], session);

            TreeListener[] listeners = getTreeListeners();
            for (TreeListener listener: listeners)
                listener.onNodeLoaded(e);
        }
    }

    @Override
    public void onEventB(Change state) {
        Session3 session = (Session3)state.get(TreeController.keys[4]);
        // Same flow as onEventA; index 3 and index 6 hold the same name, so both handlers read the
        // same entry.
        ArrayList<Item2> items = (ArrayList<Item2>)state.get(TreeController.keys[3]);

        if (items == null)
            return;

        this.rebuild(items);

        if (getTreeListeners() != null && getTreeListeners().length > 0) {
            ModelEvent e = new ModelEvent();
            e.put(TreeController.keys[1], this);
            e.put(TreeController.keys[4], session);

            TreeListener[] listeners = getTreeListeners();
            for (TreeListener listener: listeners)
                listener.onNodeLoaded(e);
        }
    }

    /**
     * This handler and the ones through onEventR have empty bodies, so these changes neither alter
     * the tree nor notify listeners.
     */
    @Override
    public void onEventC(Change state) {

    }

    @Override
    public void onEventD(Change state) {

    }

    @Override
    public void onEventE(Change state) {

    }

    @Override
    public void onEventF(Change state) {

    }

    @Override
    public void onEventG(Change state) {

    }

    @Override
    public void onEventH(Change state) {

    }

    @Override
    public void onEventI(Change state) {

    }

    @Override
    public void onEventJ(Change state) {

    }

    @Override
    public void onEventK(Change state) {

    }

    @Override
    public void onEventL(Change state) {

    }

    @Override
    public void onEventM(Change state) {

    }

    @Override
    public void onEventN(Change state) {

    }

    @Override
    public void onEventO(Change state) {

    }

    @Override
    public void onEventP(Change state) {

    }

    @Override
    public void onEventQ(Change state) {

    }

    @Override
    public void onEventR(Change state) {

    }

    @Override
    public void onEventS(Change state) {
        Session3 session = (Session3)state.get(TreeController.keys[4]);
        // A missing item means no tree change and no event.
        Item2 item = (Item2)state.get(TreeController.keys[2]);

        if (item == null)
            return;

        // Appends a node as a direct child of root even if the item already has one, then
        // listeners get onNodeInserted with the item.
        this.root.addChild(item);

        if (getTreeListeners() != null && getTreeListeners().length > 0) {
            ModelEvent e = new ModelEvent();
            e.put(TreeController.keys[1], this);
            e.put(TreeController.keys[4], session);
            e.put(TreeController.keys[2], state.get(TreeController.keys[2]));

            TreeListener[] listeners = getTreeListeners();
            for (TreeListener listener: listeners)
                listener.onNodeInserted(e);
        }
    }

    @Override
    public void onEventT(Change state) {
        // Leaves the tree unchanged and only forwards the change's item to onNodeUpdated, even
        // when that item is null.
        Session3 session = (Session3)state.get(TreeController.keys[4]);

        if (getTreeListeners() != null && getTreeListeners().length > 0) {
            ModelEvent e = new ModelEvent();
            e.put(TreeController.keys[1], this);
            e.put(TreeController.keys[4], session);
            // Index 7 holds the same name as index 2, so listeners find the item under the usual
            // item key.
            e.put(TreeController.keys[7], state.get(TreeController.keys[2]));

            TreeListener[] listeners = getTreeListeners();
            for (TreeListener listener: listeners)
                listener.onNodeUpdated(e);
        }
    }

    @Override
    public void onEventU(Change state) {
        Session3 session = (Session3)state.get(TreeController.keys[4]);
        Item2 item = (Item2)state.get(TreeController.keys[2]);

        if (item == null)
            return;

        // Removes the root's child that holds the item or whose subtree holds it; listeners are
        // notified whether or not a node matched.
        this.root.removeNode(item);

        if (getTreeListeners() != null && getTreeListeners().length > 0) {
            ModelEvent e = new ModelEvent();
            e.put(TreeController.keys[1], this);
            e.put(TreeController.keys[4], session);
            e.put(TreeController.keys[2], state.get(TreeController.keys[2]));

            TreeListener[] listeners = getTreeListeners();
            for (TreeListener listener: listeners)
                listener.onNodeDeleted(e);
        }
    }

    @Override
    public void onEventV(Change state) {
        // Index 0 and index 5 hold the same names as 4 and 1, so this event has the same shape as
        // the others; the tree is not touched.
        Session3 session = (Session3)state.get(TreeController.keys[0]);

        if (getTreeListeners() != null && getTreeListeners().length > 0) {
            ModelEvent e = new ModelEvent();
            e.put(TreeController.keys[5], this);
            e.put(TreeController.keys[4], session);

            TreeListener[] listeners = getTreeListeners();
            for (TreeListener listener: listeners)
                listener.onNodeLoaded(e);
        }
    }

    @Override
    public void onEventW(Change state) {
        // Only notifies onNodeMoved; no node is reordered here.
        Session3 session = (Session3)state.get(TreeController.keys[4]);

        if (getTreeListeners() != null && getTreeListeners().length > 0) {
            ModelEvent e = new ModelEvent();
            e.put(TreeController.keys[1], this);
            e.put(TreeController.keys[4], session);

            TreeListener[] listeners = getTreeListeners();
            for (TreeListener listener: listeners)
                listener.onNodeMoved(e);
        }
    }

}
