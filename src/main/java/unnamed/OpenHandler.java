package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/** Shows a configuration panel's extended controls while its toggle box is checked, and hides them otherwise. */
class OpenHandler implements ActionListener {
	final ConfigPanel owner;

	OpenHandler(ConfigPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (((JCheckBox) e.getSource()).isSelected())
			owner.actionPanel.add(owner.extraPanel);
		else
			owner.actionPanel.remove(owner.extraPanel);
		owner.actionPanel.revalidate();
		owner.actionPanel.repaint();
	}
}
