package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Zooms the Gantt view in: half the time a pixel. */
class ActionHandler1 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final AppContext2 owner;

	ActionHandler1(AppContext2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.getMainView().getRefContext().zone *= 0.5;
		owner.getMainView().repaint();
	}
}
