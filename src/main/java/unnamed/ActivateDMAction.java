package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Applies the tool bar's settings last undone again, then refreshes it. */
class ActivateDMAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ActivateDMAction(final ToolBarPanel owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.model.redo();
        this.owner.refresh();
    }
}
