package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The context of a model: the account (coordinate space) its nodes belong to, the group it stands for (its payload),
 * its items and child contexts, and the tree telling listeners about its changes.
 */
public class Context2 {
    private final Account space;
    private Object payload;
    private final List<Item> items = new CopyOnWriteArrayList<>();
    private final List<Context2> children = new CopyOnWriteArrayList<>();
    private final Tree events;

    public Context2(Account space) {
        this.space = space;
        this.events = new Tree(this);
    }

    /** A context of no account whose changes are reported through {@code tree}. */
    public Context2(Tree tree) {
        this.space = null;
        this.events = tree;
    }

    public Account getSpace() {
        return space;
    }

    /** The group this context stands for, or null when it stands for none or for something else. */
    public Group2 getGroup() {
        return payload instanceof Group2 ? (Group2) payload : null;
    }

    /**
     * The context of {@code group} below {@code parent}, or a new top context of {@code viewport}'s models when there is
     * no parent ({@code expanded}, {@code highlighted}: how it shows).
     */
    public static Context2 create(Context2 parent, boolean expanded, boolean highlighted, Account viewport, Group2 group) {
        if (parent != null)
            return parent.addChild(group);
        Context2 context = new Context2(viewport);
        context.payload = group;
        return context;
    }

    /**
     * The context of a new group named {@code name} of {@code view}, created at {@code created}, below {@code parent}
     * (or a new top context when there is none; {@code expanded}, {@code highlighted}: how it shows).
     */
    public static Context2 create(AppContext4 view, String name, Context2 parent, boolean expanded, boolean highlighted,
            java.util.Date created) {
        Group2 group = new Group2(name);
        group.setCreated(created);
        Context2 context = create(parent, expanded, highlighted, parent == null ? null : parent.getSpace(), group);
        group.setContext(context);
        return context;
    }

    /**
     * The context of a group built for a node of a record file below {@code parent}: the group is {@code wrapper}, or a
     * new one named {@code name}, holding the node's {@code properties} and {@code settings} and coloured
     * {@code color} (when given).
     */
    public static Context2 create(Group2 wrapper, PropertyStore properties, AppContext4 view, String name, Store settings,
            java.awt.Color color, Context2 parent, boolean validate, boolean filter, Logger2 logger) {
        Group2 group = wrapper != null ? wrapper : new Group2(name);
        if (properties != null) {
            for (java.util.Map.Entry<Object, Object> e : properties.entries())
                group.setProperty(String.valueOf(e.getKey()), e.getValue(), true);
        }
        if (settings != null)
            settings.forEach((key, value) -> group.setProperty(key, value, true));
        if (color != null)
            group.setColor(color);
        Group2 parentGroup = parent.getGroup();
        if (parentGroup != null && wrapper == null)
            parentGroup.addChild(group);
        return parent.addChild(group);
    }

    private Folder folder;
    private int index;

    /** The folder the context's documents export into, or null. */
    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    /** The position of the context among its parent's. */
    public int getIndex() {
        return index;
    }

    /** Makes the context stand for {@code group}. */
    public void setGroup(Group2 group) {
        this.payload = group;
    }

    /** The group this context stands for, or null. */
    public Object getPayload() {
        return payload;
    }

    /** The child contexts, in the order they were made. */
    public List<Context2> getChildren() {
        return children;
    }

    /** A child context for {@code payload}. */
    public Context2 addChild(Object payload) {
        Context2 child = new Context2(space);
        child.payload = payload;
        child.index = children.size();
        children.add(child);
        return child;
    }

    /**
     * A new child context of {@code where} when it is a context, else of this one (then {@code where} is the region
     * the new context is about), standing for a new group titled {@code name} below the parent's group.
     */
    public Context2 create(String name, Object where) {
        Context2 parent = where instanceof Context2 ? (Context2) where : this;
        Group2 group = new Group2(name);
        if (parent.getGroup() != null)
            parent.getGroup().addChild(group);
        return parent.addChild(group);
    }

    /** The child context whose group is titled {@code title} (and is a {@code type}, when given), or null. */
    /**
     * The context reached from this one by the group names of {@code path}, one level each; null when one is missing
     * ({@code options} change nothing).
     */
    public Context2 resolve(String[] path, boolean... options) {
        Context2 context = this;
        for (String name : path) {
            Context2 next = null;
            for (Context2 child : context.children)
                if (child.getGroup() != null && name.equals(child.getGroup().getName()))
                    next = child;
            if (next == null)
                return null;
            context = next;
        }
        return context;
    }

    public Context2 findChildContext(String title, Class<?> type) {
        for (Context2 child : children) {
            if (child.payload instanceof Group4 && title != null && title.equals(((Group4) child.payload).getTitle())
                    && (type == null || type.isInstance(child.payload)))
                return child;
        }
        return null;
    }

    /** Adds {@code item} at {@code index} (negative: at the end). */
    public void addItem(Item item, int index) {
        if (index < 0)
            items.add(item);
        else
            items.add(index, item);
    }

    public void forEachItem(Consumer<Item> action) {
        items.forEach(action);
    }

    /** The edit access of the context's nodes: read-only while its account is disabled. */
    public EditMode getStatus() {
        return space != null && !space.isEnabled() ? EditMode.READ_ONLY : EditMode.ENABLED;
    }

    /** The menu entries the loaded plugins offer for {@code item} ({@code enabledOnly}: only the enabled ones). */
    public List<MenuEntry> getMenuEntries(boolean enabledOnly, DockItem item) {
        List<MenuEntry> entries = PluginLoader.INSTANCE.collect(item);
        if (enabledOnly)
            entries.removeIf(entry -> !entry.isEnabled());
        return entries;
    }

    /** The site item of the context's account: the root of its catalog, or null while it has none. */
    public DockItem getDockItem() {
        return space == null ? null : space.getCatalog().getRoot();
    }

    /** The tree telling listeners about changes of this context. */
    /** Shows or hides the items ({@code DRAWN}, {@code DRAWN_IN_3D}); {@code repaint}: tells the tree's listeners. */
    public void applyDrawState(DrawState state, boolean value, boolean repaint) {
        if (state == DrawState.DRAWN || state == DrawState.DRAWN_IN_3D)
            items.forEach(item -> item.setVisible(value));
        if (repaint)
            events.fireChange(ChangeKind.STRUCTURE_MODIFIED, this, true, null);
    }

    public Tree getEvents() {
        return events;
    }
}
