package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectSpeedAction extends AbstractAction {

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
    SelectSpeedAction(final ToolBarPanel _owner, final String _n) {
        super(_n);
        this.owner = _owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.model.setSpeedSelect(!this.owner.model.isSpeedSelect());
        this.owner.model.refresh();
    }

}
