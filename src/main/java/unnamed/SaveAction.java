package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAction extends AbstractAction implements ConnectionListener {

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
    SaveAction(final ToolBarPanel _owner, final String _n) {
        super(_n);
        this.owner = _owner;
    }

    /** The patch-file panel owning the action, when no tool bar panel does. */
    FileToolbarPanel panel;

    SaveAction(final FileToolbarPanel panel, final String _n) {
        this((ToolBarPanel) null, _n);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        if (panel != null) {
            panel.saveFile();
            return;
        }
        this.owner.model.save();
    }

}
