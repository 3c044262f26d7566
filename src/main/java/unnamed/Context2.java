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
    private final Tree events = new Tree();

    public Context2(Account space) {
        this.space = space;
    }

    public Account getSpace() {
        return space;
    }

    /** The group this context stands for, or null. */
    public Object getPayload() {
        return payload;
    }

    /** A child context for {@code payload}. */
    public Context2 addChild(Object payload) {
        Context2 child = new Context2(space);
        child.payload = payload;
        children.add(child);
        return child;
    }

    /** The child context whose group is titled {@code title} (and is a {@code type}, when given), or null. */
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
    public Tree getEvents() {
        return events;
    }
}
