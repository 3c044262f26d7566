package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** The action of a schedule editor's help button: it only toggles the button, whose tooltip holds the help. */
class NoOpKbAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final ScheduleFrame owner;

	NoOpKbAction(ScheduleFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof AbstractButton) {
			AbstractButton button = (AbstractButton) e.getSource();
			button.setSelected(!button.isSelected());
		}
	}
}
