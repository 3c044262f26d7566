package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import geometry.Point3;

import org.jogamp.vecmath.Tuple3f;

/**
 * Action that sets the anchor point to the center of the active item, moves the
 * item's view to it and notifies the listener.
 */
@SuppressWarnings("serial")
class CenterViewAction extends AbstractAction {
	final ToolPanel owner;
    CenterViewAction(ToolPanel parent, String text) {
        super(text);
	    owner = parent;
    }
    @Override
    public void actionPerformed(ActionEvent ev) {
        Item cell = AppContext3.getSelected();
        owner.anchor = new Point3((Tuple3f) cell.getPoint(Position.CENTER));
        cell.getView().centerOn(owner.anchor, false);
        if (owner.listener != null) {
            owner.listener.update(owner.target);
            owner.listener.update(owner.anchor);
        }
        owner.activate();
    }

}
