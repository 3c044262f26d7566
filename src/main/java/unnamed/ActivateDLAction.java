package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Undoes the last settings applied by the tool bar, then refreshes it. */
class ActivateDLAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolBarPanel owner;

    ActivateDLAction(final ToolBarPanel owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.model.undo();
        this.owner.refresh();
    }
}
