package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Represents a menu item entry in a popup or context menu.
 *
 * This interface defines operations for configuring the menu entry's label, icon,
 * enabled and selected states, tooltips, and actions. It also provides default methods
 * for convenient state manipulation.
 *
 * Implementations should define the specific behaviors for text, icon rendering,
 * and action execution.
 *
 * @see MenuItemFactory#createMenuItem(MenuEntry)
 */
public interface MenuEntry {

    // Default height of an entry
    public static final int size = 20;
    public static final int spacing = 4;
    /**
     * Returns whether this menu entry is enabled and interactive.
     *
     * @return true if the entry is enabled; false otherwise
     */
    boolean isEnabled();

    /**
     * Returns whether this menu entry is currently visible in the menu layout.
     *
     * @return true if the entry is visible; false otherwise
     */
    boolean isVisible();

    /**
     * Calls {@link #setEnabled(boolean)} with {@code true}.
     *
     * @return This menu entry for method chaining
     */
    default MenuEntry asChecked() {
        return setEnabled(true);
    }

    /**
     * Calls {@link #setEnabled(boolean)} with {@code false}.
     *
     * @return This menu entry for method chaining
     */
    default MenuEntry asUnchecked() {
        return setEnabled(false);
    }

    /**
     * Sets the selected state of the menu entry.
     *
     * @param checked true to mark the entry as selected, false to deselect it
     * @return this MenuEntry instance for method chaining
     */
    MenuEntry setSelected(boolean checked);

    /**
     * Sets the icon associated with the menu entry.
     *
     * @param icon the icon to display next to the entry's label
     * @return this MenuEntry instance for chaining
     */
    MenuEntry setIcon(Icon icon);

    /** Sets the object the entry acts on. */
    MenuEntry setOwner(Object owner);

    default int getHeight() {
        return size;
    }

    default void setSize(int size) {}

    /**
     * Returns the icon associated with this menu entry.
     *
     * @return the icon associated with this menu entry.
     */
    Icon getIcon();

    /**
     * Sets whether this menu entry is enabled.
     *
     * @param b {@code true} to enable the entry, {@code false} to disable it
     * @return this {@code MenuEntry} instance for fluent chaining
     */
    MenuEntry setEnabled(boolean b);

    /**
     * Sets the label text for this menu entry.
     *
     * @param text the new label for the menu entry
     * @return this MenuEntry instance for method chaining
     */
    MenuEntry setLabel(Messages text);

    default MenuEntry setLabel(String text, Object... args) {
        return setLabel(new Messages(text, args));
    }


    /**
     * Returns the text of this menu entry.
     *
     * @return the text to be displayed for this menu entry.
     */
    @NonNull
    String getText();

    /**
     * Returns the menu component associated with this entry.
     *
     * @return the menu component to be added to the menu structure
     */
    default javax.swing.JComponent getComponent() {
        return MenuItemFactory.createMenuItem(this);
    }

    /**
     * Returns the action to be performed when this menu entry is selected.
     *
     * @return the action to execute upon selection
     */
    @NonNull
    Runnable getAction();

    /**
     * Returns a secondary action associated with this menu entry, if any.
     *
     * @return the secondary action to execute, or {@code null} if none is set
     */
    @Nullable
    default Runnable getSecondaryAction() {
        return null;
    }

    /**
     * Converts this menu entry to a non-opaque UI component.
     *
     * @param locale the locale; not used by the default implementation
     * @return the component representing this entry
     */
    @NonNull
    default JComponent toComponent(Locale2 locale)
    {
        javax.swing.JComponent menuItem = getComponent();
        menuItem.setOpaque(false);
        return menuItem;
    }

    /**
     * Returns the accelerator (keyboard tooltip) associated with the menu item, if any.
     * @return the displayed tooltip, or {@code null} if no accelerator is set
     */
    @Nullable
    Accelerator getTooltip();

    // Accelerator / tooltip setter
    /**
     * Sets the tooltip to be displayed for the menu item.
     *
     * @param accelerator the tooltip to display
     * @return the updated menu item with the new tooltip set
     */
    MenuEntry setAccelerator(@Nullable Accelerator accelerator);

    // Default helpers
    /**
     * Checks if the item is a separator.
     *
     * @return true if the item is a separator; false otherwise
     */
    default boolean isSeparator() { return false; }

    /**
     * Determines if the current item is special.
     *
     * @return true if the item is special; false otherwise
     */
    default boolean isSpecial() { return false; }
}
