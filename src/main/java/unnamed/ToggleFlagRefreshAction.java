package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches the tool bar's low-speed flag ('A') and refreshes the tool bar. */
class ToggleFlagRefreshAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ToggleFlagRefreshAction(final ToolBarPanel owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.model.toggleFlag('A');
        this.owner.refresh();
    }
}
