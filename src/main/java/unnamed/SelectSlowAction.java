package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectSlowAction extends AbstractAction {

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
    SelectSlowAction(final ToolBarPanel _owner, final String _n) {
        super(_n);
        this.owner = _owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.model.setSlow(!this.owner.model.isSlow());
    }

}
