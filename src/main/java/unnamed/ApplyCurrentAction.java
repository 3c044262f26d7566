package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  Passes the application context's selected item back to it for the workflow,
 *  or {@code null} when the workflow does not accept that item.
 */
@SuppressWarnings("serial")
class ApplyCurrentAction extends AbstractAction {
	final Workflow owner;
    ApplyCurrentAction(Workflow parent, String text) {
        super(text);
	    owner = parent;
    }
    @Override
    public void actionPerformed(ActionEvent ev) {
		owner.cancelPending();
		AppContext3 appContext = AppContext3.getInstance();
		Item cell = appContext.getSelectedItem();
        if (!owner.isAcceptable((Object) cell))
            cell = null;
        appContext.apply(owner, cell);
    }

}
