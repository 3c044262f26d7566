package unnamed;

import javax.swing.Icon;

/** A menu entry that runs an action when chosen; its height may differ from the default entry height. */
public class MenuItem extends ActionMenuEntry {

    private final int height;

    public MenuItem(Messages label, boolean enabled, Icon icon, Runnable action) {
        this(label, enabled, icon, action, size);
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
