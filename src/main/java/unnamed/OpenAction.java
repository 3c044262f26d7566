package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tool bar action of the patch-file panel: asks for patch files and adds them. */
class OpenAction extends AbstractAction implements ConnectionListener {

    private static final long serialVersionUID = 1L;

    final FileToolbarPanel owner;

    OpenAction(final FileToolbarPanel owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        owner.openFiles();
    }
}
