package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches the tool bar's medium-speed flag ('B'). */
class ToggleFlagBAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ToggleFlagBAction(final ToolBarPanel owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.model.toggleFlag('B');
    }
}
