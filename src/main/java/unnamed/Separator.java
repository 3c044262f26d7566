package unnamed;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/** A separator line between the entries of a menu. */
public class Separator extends ItemBase {

    @Override
    public Runnable getAction() {
        return CollectionUtil.NO_OP;
    }

    @Override
    public boolean isSeparator() {
        return true;
    }

    @Override
    public JComponent getComponent() {
        return new JPopupMenu.Separator();
    }
}
