package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JMenuItem;

/**
 * Creates menu items based on the given menu options.
 */
public class MenuItemFactory {

    private MenuItemFactory() {
    }

    /**
     * Create a new menu item using the given options.
     * 
     * @param options
     *        The entity that should be used to create a menu item.
     * @return the menu item
     */
    public static JMenuItem createMenuItem(MenuEntry options) {
        JMenuItem item = new JMenuItem(options.getText());
        int f = PopupMenu.getState();
        item.setEnabled(options.isEnabled());
        Dimension d = item.getPreferredSize();
        d.height = options.getHeight();
        d.width = d.width + d.height;
        item.setPreferredSize(d);
        item.setIcon(options.getIcon());
        if (options.isEnabled())
            item.setFont(item.getFont().deriveFont(Font.BOLD));
        if (Counter.get()!=0)
        	PopupMenu.setState(f+1);
        return item;
    }

}
