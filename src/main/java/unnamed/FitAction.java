package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tool bar action of the main window: the viewers look at the selected item. */
class FitAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /** Main window owner. */
    final MainWindow owner;

    FitAction(final MainWindow owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        Node4 item = owner.getSelectedItem();
        if (item != null)
            owner.lookAtItem(item);
    }
}
