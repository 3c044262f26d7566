/*
 * Forwards each action event to the owning view's onCancelled handler and does nothing else.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteAction extends AbstractAction {
	final CancellableView owner;
    ExecuteAction(CancellableView parent, String text) {
        super(text);
	    owner = parent;
    }
    @Override
    public void actionPerformed(ActionEvent ev) {
        owner.onCancelled();
    }
}
