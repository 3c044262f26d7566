package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls {@code commit} on the owning component.
 */
@SuppressWarnings("serial")
class CommitAction extends AbstractAction {
	final Component2 owner;
    CommitAction(Component2 parent, String name) {
        super(name);
	    owner = parent;
    }
    @Override
    public void actionPerformed(ActionEvent ev) {
        owner.commit();
    }

}
