package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Pins the schedule window on top of the others while its pin button is selected. */
class ActionHandler6 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final AppContext2 owner;
	private final AppContext2 parent;

	ActionHandler6(AppContext2 owner, String name, AppContext2 parent) {
		super(name);
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		parent.setAlwaysOnTop(owner.pinButton.isSelected());
	}
}
