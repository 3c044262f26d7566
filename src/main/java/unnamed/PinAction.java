package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tool bar action of the main window: keeps the window on top of the others, or no longer. */
class PinAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /** Main window owner. */
    final MainWindow owner;

    PinAction(final MainWindow owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        owner.setAlwaysOnTop(!owner.isAlwaysOnTop());
        if (owner.bp != null)
            owner.bp.setSelected(owner.isAlwaysOnTop());
    }
}
