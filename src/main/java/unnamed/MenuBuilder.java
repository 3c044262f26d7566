package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Utility class for building popup menu entries.
 * Provides static methods to add visibility controls, rendering options,
 * label settings, and submenu-based items.
 */
public class MenuBuilder {

    public static final String defaultLabel;

    private static final String[] strings;

/**
 * Populates the given menu item list with visibility options.
 *
 * @param items the list to which visibility items will be appended
 * @param item the scene object to which visibility actions apply
 */
    public static void addVisibilityItems(List<MenuEntry> items, SceneObject2 item) {
        AppContext4 app = AppContext4.current();
        if (app == null) return;

        items.add(new MenuItem(new Messages(strings[5]), false, strings[18], () -> {
            item.setFlag(DrawState.DRAWN, true, true);
        }));
        items.add(new MenuItem(new Messages(strings[24]), false, strings[17], () -> {
            item.setFlag(DrawState.DRAWN, false, true);
        }));

        items.add(new MenuItem(new Messages(strings[11]), true, strings[15], () -> {
            app.applyRender(item, null, false, RenderSettings2.flagV);
        }));

        items.add(new Separator());
    }

/**
 * Adds menu items for controlling map drawing and rendering for an object.
 *
 * @param items the list of menu items to be populated
 * @param drawable the object whose map-drawing state is toggled
 */
    public static void addDrawnInMapItems(List<MenuEntry> items, SceneObject2 drawable) {
        items.add(new MenuItem(new Messages(strings[6]), false, strings[0], () -> {
            drawable.setFlag(DrawState.DRAWN_IN_MAP, true, true);
        }));
        items.add(new MenuItem(new Messages(strings[25]), false, strings[19], () -> {
            drawable.setFlag(DrawState.DRAWN_IN_MAP, false, true);
        }));

        int state = PopupMenuBuilder.getState();
        SurfaceRenderer.addSurfaceTask(drawable, false, items);
        items.add(new Separator());

        if (state == 0) UsageCounter.setCount(UsageCounter.getCount() + 1);

    }

/**
 * Adds rendering options for a given group to the provided list of menu items.
 *
 * @param items the list to populate with rendering option menu items
 * @param item the group to which rendering options apply
 */
    public static void add3dItems(List<MenuEntry> items, Group2 item) {
        AppContext4 app = AppContext4.current();
        if (app == null || !app.isAvailable()) return;

        // Save the current view for this item
        Messages saveViewLabel = new Messages(strings[12]);
        WalkViewPanel panel = app.getViewPanel();
        if (panel != null) {
            items.add(new MenuItem(saveViewLabel, false, strings[20], () -> {
                app.saveView(item, panel);
            }));
        }

        items.add(new MenuItem(new Messages(strings[4]), false, strings[26], () -> {
            item.setFlag(DrawState.DRAWN_IN_3D, true, true);
        }));
        items.add(new MenuItem(new Messages(strings[14]), false, strings[23], () -> {
            item.setFlag(DrawState.DRAWN_IN_3D, false, true);
        }));
        items.add(new MenuItem(new Messages("Merge structure"), false, (String) null, () -> ItemActions.mergeStructure(item, true)));
        items.add(new MenuItem(new Messages("Add items"), false, (String) null, () -> item.forEachItem(ItemActions::addNewItem)));

        items.add(new Separator());
    }

/**
 * Adds label setting items for the popup menu, based on the given group.
 *
 * @param items the list of menu entries to which label options are added
 * @param item the group object for which labels are managed, may be {@code null}
 */
    public static void addLabelItems(List<MenuEntry> items, Group2 item) {
        AppContext4 app = AppContext4.current();
        if (app == null || item == null) return;

        // Remember the current settings so they can be restored after relabeling
        Boolean lbl1 = item.getLbl1();
        Boolean lbl2 = item.getLbl2();
        Boolean lbl3 = item.getLbl3();
        Boolean lbl4 = item.getLbl4();
        Boolean precision = item.getPrecision();

        items.add(new MenuItem(new Messages(strings[7]), strings[2], () -> {
            item.setFlags(false,  false,  false, lbl4, precision, true);
            item.forEachItem(child -> child.setText(strings[22]));
            item.setFlags(lbl1, lbl2, lbl3, lbl4, precision, true);
        }));

        items.add(new MenuItem(new Messages(strings[1]), strings[8], () -> {
            item.setFlags(false, false, false, lbl4, precision, true);
            item.forEachItem(child -> child.setText(strings[10]));
            item.setFlags(lbl1, lbl2, lbl3, lbl4, precision, true);
        }));

        items.add(new MenuItem(new Messages(strings[3]), strings[8], () -> {
            item.setFlags(false, false, false, lbl4, precision, true);
            item.forEachItem(child -> child.setText(""));
            item.setFlags(lbl1, lbl2, lbl3, lbl4, precision, true);
        }));

        items.add(new Separator());
    }

    /**
     * Resolves the display label for the given item.
     *
     * Replaces one special key with another, then looks up the final text
     * using the current application's localizer.
     *
     * @param item the item whose label should be resolved; must not be {@code null}
     * @return the looked-up label text, or an empty string if no application context is available
     */
    @NonNull
    private static String resolveLabel(@NonNull Item item) {
        String key = item.getKey();

        if (key.equals(strings[13])) {
            key = strings[16];
        }

        AppContext4 app = AppContext4.current();
        if (app == null) return "";

        return app.getLocalizer().lookup(key);
    }


/**
 * Retrieves the icon associated with the given scene item.
 *
 * @param item the scene item for which to retrieve the icon
 * @return the icon if available; otherwise {@code null}
 */
    @Nullable
    public static ImageIcon iconFor(@NonNull Item item) {
        return IconLoader.loadIconFromDirAndName("", resolveLabel(item), 16);
    }

    public static void addFeatureItems(Item item, List<MenuEntry> items) {
        String short_name = String.format(strings[9], item.getName(), item.getDescription());
        addSubmenu(item, items, short_name, iconFor(item));
    }

    public static void addGroupItems(Group2 group, List<MenuEntry> items) {
        addSubmenu(group, items, group.getName(), null);
    }


/**
 * Creates a submenu for the given item.
 *
 * @param item the object to generate a submenu for
 * @param menu the list to which the submenu will be added
 * @param menuName the text of the submenu entry
 * @param icon the icon of the submenu entry, may be {@code null}
 */
    private static void addSubmenu(Book item, List<MenuEntry> menu, String menuName, ImageIcon icon) {
        // Create a submenu item
        ActionItem submenuItem = PopupMenuBuilder.newItem(new Label(menuName), icon);
        menu.add(submenuItem);

        // Populate submenu for this feature
        ItemGroup feature_menu = new ItemGroup();
        feature_menu.setEnabled(false);
        item.populate(feature_menu, item);

        // Assign the submenu
        submenuItem.setSubmenu(moveSpecialLast(feature_menu.getItems()));
    }


    /**
     * Reorders the given list of menu entries by moving special entries to the end.
     * A {@link Separator} (when the original list is non-empty) and the default item
     * are placed before the special entries.
     *
     * @param items the original list of menu entries to be reordered; must not be {@code null}
     * @return a new list of {@link MenuEntry} with special entries moved to the end.
     */
    @NonNull
    private static List<MenuEntry> moveSpecialLast(@NonNull List<MenuEntry> items) {
        int fl_offs = PopupMenuBuilder.getFlagOffset();

        List<MenuEntry> specialItems = new ArrayList<>();
        List<MenuEntry> newItems = new ArrayList<>();

        Iterator<MenuEntry> iterator = items.iterator();
        while (iterator.hasNext()) {
            MenuEntry item = iterator.next();
            if (item.isSpecial()) {
                specialItems.add(item);
                if (fl_offs == 0) continue;
            }
            newItems.add(item);
        }

        // Rebuild menu with separator before special items
        if (!items.isEmpty())
            newItems.add(new Separator());
        addDefaultItem(newItems);
        newItems.addAll(specialItems);

        return newItems;
    }

/**
 * Adds the default item to the given menu.
 *
 * @param items the list to which the default item is added
 */
    private static void addDefaultItem(@NonNull List<MenuEntry> items) {
        Messages msgDefault = new Messages(strings[21]);

        // Create the DefaultItem
        DefaultItem defaultItem = DefaultItem.create(
                msgDefault,
                msgDefault,
                  ignored -> Locale2.current(),
                Locale2::label
        ).withPriority(Priority.DEFAULT);

        ((ItemBase) defaultItem).setSelected(true);

        items.add(defaultItem);
    }


    static {
        String[] decoded = new String[27];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = ' ';
        int offset = -1;
        int key = 10;
        boolean lastBlock = false;
        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Continue with the second encoded block
            data = "";
            dataLength = "".length();
            partLength = '&';
            offset = -1;
            key = 96;
            lastBlock = true;
        }
        strings = decoded;

        defaultLabel = strings[8];
    }

}
