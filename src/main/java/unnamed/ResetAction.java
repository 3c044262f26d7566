package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tool bar action of the main window: the viewers show the selected item again (or none). */
class ResetAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /** Main window owner. */
    final MainWindow owner;

    ResetAction(final MainWindow owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        owner.syncViews();
    }
}
