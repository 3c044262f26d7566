package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Brings the schedule window's tables in line with the session again: they are rebuilt and the Gantt view laid out. */
class SyncAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final AppContext2 owner;

	SyncAction(AppContext2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.getController().refresh((Activity) null);
		owner.getMainView().revalidate();
		owner.getMainView().repaint();
	}
}
