package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the tool bar's applied settings. */
class ActivateDNAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ActivateDNAction(final ToolBarPanel owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.model.save();
    }
}
