package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** Builds a popup menu of the given menu items for an invoker. */
public class PopupMenuBuilder {
    private final List<? extends Component> items;

    public PopupMenuBuilder(List<? extends Component> items) {
        this.items = items;
    }

    public JPopupMenu createPopup(Component invoker, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        items.forEach(menu::add);
        menu.setInvoker(invoker);
        Point p = new Point(x, y);
        SwingUtilities.convertPointToScreen(p, invoker);
        menu.setLocation(p.x, p.y);
        return menu;
    }
}
