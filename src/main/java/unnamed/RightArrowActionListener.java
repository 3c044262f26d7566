package unnamed;

import javax.swing.ActionMap;
import javax.swing.JButton;

/** The right divider arrow of the view area: runs the action of its command in the view actions. */
@Deprecated
class RightArrowActionListener extends ActionButtonListener {
	RightArrowActionListener(ViewToolbar host, ActionMap actions, String command, JButton button) {
		super(host, actions, command, button);
	}
}
