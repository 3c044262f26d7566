package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** Builds a popup menu of the given menu items, or of the context menu of a target, for an invoker. */
public class PopupMenuBuilder {
    private final List<?> items;
    private ContextMenuProvider provider;
    private Object owner;

    private static int state;
    private static int flagOffset;

    /** The builders' shared state word (0: usage of the menus is counted). */
    public static int getState() {
        return state;
    }

    /** The offset of the builders' flags (0: menus are read with every check). */
    public static int getFlagOffset() {
        return flagOffset;
    }

    /** A submenu entry labelled {@code label}, with the tooltip {@code tooltip}. */
    public static ActionItem newItem(Messages label, String tooltip) {
        ActionItem item = new ActionItem(label);
        item.setTooltip(tooltip);
        return item;
    }

    /** A submenu entry labelled {@code label}, with {@code icon}. */
    public static ActionItem newItem(Label label, javax.swing.ImageIcon icon) {
        return new ActionItem(label, icon);
    }

    /** A builder of a menu of {@code items}: components, or menu entries. */
    @SuppressWarnings("unchecked")
    public PopupMenuBuilder(List<?> items) {
        this.items = items;
        if (!items.isEmpty() && items.get(0) instanceof MenuEntry)
            this.provider = ContextMenuProvider.ofCollection((List<MenuEntry>) items);
    }

    /**
     * A builder of the context menu of {@code target} (its entries, when it provides a menu; an item's statistics menu)
     * for {@code owner}.
     */
    public PopupMenuBuilder(Object target, Object owner) {
        this.items = List.of();
        this.provider = target instanceof ContextMenuProvider ? (ContextMenuProvider) target
                : target instanceof Item ? new StatisticsProvider(null, (Item) target) : null;
        this.owner = owner;
    }

    /** Shows the context menu of the target at {@code x}, {@code y} of {@code invoker}. */
    public JPopupMenu createPopupMenu(Component invoker, int x, int y) {
        if (provider != null)
            return new PopupMenu(provider, owner).createPopupMenu(invoker, x, y);
        JPopupMenu menu = createPopup(invoker, x, y);
        menu.setVisible(true);
        return menu;
    }

    public JPopupMenu createPopup(Component invoker, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        items.forEach(item -> menu.add((Component) item));
        menu.setInvoker(invoker);
        Point p = new Point(x, y);
        SwingUtilities.convertPointToScreen(p, invoker);
        menu.setLocation(p.x, p.y);
        return menu;
    }
}
