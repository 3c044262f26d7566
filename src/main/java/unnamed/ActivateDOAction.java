package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the tool bar's settings. */
class ActivateDOAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ActivateDOAction(final ToolBarPanel owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.model.showHelp();
    }
}
