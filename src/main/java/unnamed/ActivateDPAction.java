package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Applies the tool bar's kept settings, then refreshes it. */
class ActivateDPAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ActivateDPAction(final ToolBarPanel owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.model.load();
        this.owner.refresh();
    }
}
