package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches the tool bar's automatic flag ('E') and refreshes the tool bar. */
class ToggleFlagERefreshAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ToggleFlagERefreshAction(final ToolBarPanel owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.model.toggleFlag('E');
        this.owner.refresh();
    }
}
