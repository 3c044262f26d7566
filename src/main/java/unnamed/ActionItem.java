package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;

/** A menu entry that opens a submenu of child entries. */
public class ActionItem extends ItemBase {

    private final List<MenuEntry> items = new ArrayList<>();
    private String tooltip;

    public ActionItem(Messages label, Icon icon) {
        setLabel(label);
        this.icon = icon;
    }

    /** An item with the icon of the classpath resource {@code icon}. */
    public ActionItem(Messages label, String icon) {
        this(label, ButtonFactory.loadIcon(icon));
    }

    public ActionItem(Messages label) {
        this(label, (Icon) null);
    }

    public void setSubmenu(List<MenuEntry> entries) {
        setChildren(entries);
    }

    /** Makes the menu entries among {@code children} the submenu. */
    public void setChildren(java.util.Collection<?> children) {
        items.clear();
        for (Object child : children) {
            if (child instanceof MenuEntry)
                items.add((MenuEntry) child);
        }
    }

    /** Adds the non-null {@code children} to the submenu. */
    public ActionItem addItems(MenuEntry... children) {
        for (MenuEntry child : Arrays.asList(children)) {
            if (child != null)
                items.add(child);
        }
        return this;
    }

    @Override
    public Runnable getAction() {
        return CollectionUtil.NO_OP;
    }

    @Override
    public JComponent getComponent() {
        JMenu menu = new JMenu(getText());
        menu.setIcon(getIcon());
        menu.setEnabled(isVisible());
        menu.setToolTipText(tooltip);
        for (MenuEntry item : items)
            menu.add(item.getComponent());
        return menu;
    }

    /** The tooltip of the item's menu (none: null). */
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /** Whether the item already acts on something (its owner is set). */
    public boolean isHandled() {
        return owner != null;
    }
}
