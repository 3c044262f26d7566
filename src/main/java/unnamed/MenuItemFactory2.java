package unnamed;

import annotations.NonNull;

import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;

/**
 * Factory class to create MenuItem instances given properties.
 *
 * This class provides static methods to create MenuItem objects with specified
 * labels, icons, enabled/checkable states, and associated actions. It provides
 * convenience methods to create menu items directly from icon names,
 * as well as to append separators to menu item lists.
 */
public class MenuItemFactory2 {

    @NonNull
    private AppContext4 app;
    @NonNull
    protected AppContext4 getApp() {
        return app;
    }

    public MenuItemFactory2(@NonNull AppContext4 app) {
        this.app = Objects.requireNonNull(app);
    }


    /**
     * Creates a MenuItem with given properties.
     */
    @Deprecated
    public static MenuItem createItem(String label,
                                             String icon,
                                             boolean enabled,
                                             boolean checkable,
                                             Runnable action) {

        ImageIcon icon_image = null;
        if (icon != null && !icon.equals("")) {
            icon_image = IconLoader.loadIconFromDirAndName("", icon, 16);
        }

        return createItem(label, icon_image, enabled, checkable, action);
    }

    public static MenuItem createItem(Messages label,
                                      String icon,
                                      boolean enabled,
                                      boolean checkable,
                                      Runnable action) {

        ImageIcon icon_image = null;
        if (icon != null && !icon.equals("")) {
            icon_image = IconLoader.loadIconFromDirAndName("", icon, 16);
        }

        return createItem(label, icon_image, enabled, checkable, action);
    }


    @Deprecated
    public static MenuItem createItem(String label,
                                             ImageIcon icon,
                                             boolean enabled,
                                             boolean checkable,
                                             Runnable action) {

        MenuItem item = new MenuItem(label, checkable, icon, action);

        item.setEnabled(enabled);

        return item;
    }

    /**
     * Creates a MenuItem with given properties.
     *
     * @param label Text to display on the menu item.
     * @param icon Icon for the menu item.
     * @param enabled Whether the menu item is enabled.
     * @param checkable Whether the menu item is checkable.
     * @param action Runnable action to execute when clicked.
     * @return MenuItem constructed with given properties.
     */

    public static MenuItem createItem(Messages label,
                                             ImageIcon icon,
                                             boolean enabled,
                                             boolean checkable,
                                             Runnable action) {

        MenuItem item = new MenuItem(label, checkable, icon, action);

        item.setEnabled(enabled);

        return item;
    }

    /**
     * Inserts a separator into the given items list.
     *
     * @param items List to append the separator to.
     * @return The modified list with the appended separator.
     */
    public static List<MenuEntry> appendSeparator(List<MenuEntry> items){
        items.add(new Separator());
        return items;
    }

}
