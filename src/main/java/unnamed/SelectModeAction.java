package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectModeAction extends AbstractAction {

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
    SelectModeAction(final ToolBarPanel _owner, final String _n) {
        super(_n);
        this.owner = _owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.model.setSelectMode(!this.owner.model.isSelectMode());
        this.owner.model.updateSelectMode();
    }

}
