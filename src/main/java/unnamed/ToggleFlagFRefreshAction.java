package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches the tool bar's fast flag ('F') and refreshes the tool bar. */
class ToggleFlagFRefreshAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ToggleFlagFRefreshAction(final ToolBarPanel owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.model.toggleFlag('F');
        this.owner.refresh();
    }
}
