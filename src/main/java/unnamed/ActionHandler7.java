package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the clock window of the schedule window's timeline. */
class ActionHandler7 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final AppContext2 owner;
	private final AppContext2 parent;

	ActionHandler7(AppContext2 owner, String name, AppContext2 parent) {
		super(name);
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.clockPanel.setLocationRelativeTo(parent);
		owner.clockPanel.setVisible(true);
	}
}
