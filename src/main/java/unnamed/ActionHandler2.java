package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Zooms the Gantt view out: twice the time a pixel. */
class ActionHandler2 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final AppContext2 owner;

	ActionHandler2(AppContext2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.getMainView().getRefContext().zone *= 2.0;
		owner.getMainView().repaint();
	}
}
