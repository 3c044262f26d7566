package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The OK button of a configuration panel: closes it, keeping its records. */
class ButtonHandler3 implements ActionListener {
	final ConfigPanel owner;

	ButtonHandler3(ConfigPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setVisible(false);
	}
}
