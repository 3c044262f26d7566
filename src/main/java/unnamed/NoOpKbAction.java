package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** The action of an editor window's help button: it only toggles the button, whose tooltip holds the help. */
class NoOpKbAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final javax.swing.JFrame owner;

	NoOpKbAction(javax.swing.JFrame owner, String name) {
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
