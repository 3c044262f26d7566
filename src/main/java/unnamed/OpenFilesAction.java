package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the schedule editor on a new schedule of the schedule window. */
class OpenFilesAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final AppContext2 owner;
	private final AppContext2 parent;

	OpenFilesAction(AppContext2 owner, String name, AppContext2 parent) {
		super(name);
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ScheduleFrame frame = new ScheduleFrame("", owner, new Item2("", ""));
		frame.init();
		frame.setLocationRelativeTo(parent);
		frame.setVisible(true);
	}
}
