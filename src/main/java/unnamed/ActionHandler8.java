package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the period picker of the schedule window over the session's periods. */
class ActionHandler8 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final AppContext2 owner;
	private final AppContext2 parent;

	ActionHandler8(AppContext2 owner, String name, AppContext2 parent) {
		super(name);
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PropertyStore place = new PropertyStore();
		place.put(AppContext2.PERIODS_KEY, owner.getController().getPeriodList());
		parent.showTable(place);
	}
}
