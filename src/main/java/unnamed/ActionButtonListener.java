package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JButton;

/** The action button of the view toolbar: runs the action of its command in the view actions. */
class ActionButtonListener implements ActionListener {
	final ViewToolbar host;
	private final ActionMap actions;
	private final String command;
	private final JButton button;

	ActionButtonListener(ViewToolbar host, ActionMap actions, String command, JButton button) {
		this.host = host;
		this.actions = actions;
		this.command = command;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Action action = actions.get(command);
		if (action != null && action.isEnabled())
			action.actionPerformed(new ActionEvent(button, e.getID(), command));
	}
}
