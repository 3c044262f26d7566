package unnamed;

import javax.swing.ActionMap;
import javax.swing.JButton;

/** The left divider arrow of the view area: runs the action of its command in the view actions. */
@Deprecated
class LeftArrowActionListener extends ActionButtonListener {
	LeftArrowActionListener(ViewToolbar host, ActionMap actions, String command, JButton button) {
		super(host, actions, command, button);
	}
}
