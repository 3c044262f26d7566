package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Cancel button of a configuration panel: closes it. */
class ButtonHandler4 implements ActionListener {
	final ConfigPanel owner;

	ButtonHandler4(ConfigPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setVisible(false);
	}
}
