package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomAction extends AbstractAction {

    /**
     * Main window owner.
     */
    final MainWindow owner;

    /**
     * Constructor.
     *
     * @param _owner owner window
     * @param _n     action name
     */
    ZoomAction(final MainWindow _owner, final String _n) {
        super(_n);
        this.owner = _owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.exportSelection();
    }

}
