package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Sets the schedule window's timeline back to the range of the session's periods. */
class ActionHandler9 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final AppContext2 owner;

	ActionHandler9(AppContext2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.updateClock();
	}
}
