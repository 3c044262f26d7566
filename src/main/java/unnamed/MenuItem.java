package unnamed;

import javax.swing.Icon;

/** A menu entry that runs an action when chosen; its height may differ from the default entry height. */
public class MenuItem extends ActionMenuEntry {

    private final int height;

    public MenuItem(Messages label, Runnable action) {
        this(label, true, (Icon) null, action);
    }

    /** An item showing the text {@code label} as it is. */
    public MenuItem(String label, boolean enabled, Icon icon, Runnable action) {
        this(new Messages(null, label), enabled, icon, action);
    }

    /** An item showing the text {@code label} as it is, with the icon of the classpath resource {@code iconName}. */
    public MenuItem(String label, String iconName, Runnable action) {
        this(new Messages(null, label), iconName, action);
    }

    public MenuItem(Messages label, boolean enabled, Icon icon, Runnable action) {
        this(label, enabled, icon, action, size);
    }

    public MenuItem(Messages label, boolean enabled, String iconName, Runnable action) {
        this(label, enabled, iconName, action, size);
    }

    public MenuItem(Messages label, String iconName, Runnable action) {
        this(label, true, iconName, action);
    }

    /** An item with the icon of the classpath resource {@code iconName}. */
    public MenuItem(Messages label, boolean enabled, String iconName, Runnable action, int height) {
        this(label, enabled, ButtonFactory.loadIcon(iconName), action, height);
    }

    private MenuItem(Messages label, boolean enabled, Icon icon, Runnable action, int height) {
        super(label, enabled, icon, action);
        this.height = height;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
