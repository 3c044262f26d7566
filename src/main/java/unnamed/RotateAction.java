package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tool bar action of the main window: the selected item is refreshed when it is modified. */
class RotateAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /** Main window owner. */
    final MainWindow owner;

    RotateAction(final MainWindow owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        owner.refreshIfVisible(owner.getSelectedItem());
    }
}
