package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HelpAction extends AbstractAction {

    final ToolBarPanel owner;

    HelpAction(final ToolBarPanel _owner, final String _n) {
        super(_n);
        this.owner = _owner;
    }

    public void actionPerformed(final ActionEvent event) {
        this.owner.model.showHelp();
    }
}
