package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Loads a schedule file into the session as the open action does (extended edition's toolbar). */
class LoadFileAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final AppContext2 owner;
	private final AppContext2 parent;

	LoadFileAction(AppContext2 owner, String name, AppContext2 parent) {
		super(name);
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		new OpenFileAction(owner, "", parent).actionPerformed(e);
	}
}
