package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches the tool bar's high-speed flag ('D') and refreshes the tool bar. */
class ToggleFlagDRefreshAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ToggleFlagDRefreshAction(final ToolBarPanel owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.model.toggleFlag('D');
        this.owner.refresh();
    }
}
