package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to set the window as always on top of other windows, following the
 * state of its check box.
 */
@SuppressWarnings("serial")
class AlwaysOnTopAction extends AbstractAction {
    final MainWindow owner;
    AlwaysOnTopAction(MainWindow parent, String text) {
        super(text);
	    owner = parent;
    }
    @Override
    public void actionPerformed(ActionEvent ev) {
        owner.setAlwaysOnTop(owner.bp.isSelected());
    }

}
