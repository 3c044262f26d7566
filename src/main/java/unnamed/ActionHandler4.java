package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Moves the Gantt view forward by its span. */
class ActionHandler4 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final AppContext2 owner;

	ActionHandler4(AppContext2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DateMath view = owner.getMainView();
		Context3 scale = view.getRefContext();
		view.getDisplayedTime().setTime(view.shift(view.getDisplayedTime(), scale.scale, 1 * scale.span).getTime());
		view.repaint();
	}
}
