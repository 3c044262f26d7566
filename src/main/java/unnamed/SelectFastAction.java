package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectFastAction extends AbstractAction {

    /**
     * Owning tool bar panel.
     */
    final ToolBarPanel owner;

    /**
     * Constructor.
     *
     * @param _owner owner
     * @param _n     button name
     */
    SelectFastAction(final ToolBarPanel _owner, final String _n) {
        super(_n);
        this.owner = _owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.model.setFast(!this.owner.model.isFast());
        this.owner.model.refresh();
    }

}
