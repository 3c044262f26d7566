package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  Passes the workflow's module to the application context, or {@code null}
 *  when the workflow does not accept that module.
 */
@SuppressWarnings("serial")
class ApplyWithSelectionAction extends AbstractAction {
	final Workflow owner;
    ApplyWithSelectionAction(Workflow parent, String text) {
        super(text);
	    owner = parent;
    }
    @Override
    public void actionPerformed(ActionEvent ev) {
		ResourceModule module = owner.getContext();
        owner.cancelPending();
        if (!owner.isAcceptable((Object) module))
            module = null;
		AppContext3.getInstance().apply(owner, module);
    }

}
