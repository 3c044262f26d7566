package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Shows the help summary of a {@link LinkDialog}. */
class InfoAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final LinkDialog owner;

	InfoAction(LinkDialog owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(owner, owner.buildSummary(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
}
